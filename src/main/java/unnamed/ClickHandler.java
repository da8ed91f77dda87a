/*
 * Keeps no state: the constructor takes a dialog manager and click coordinates and stores none of
 * them.
 */
package unnamed;

public final class ClickHandler
{
	public ClickHandler(final DialogManager dialogManager, final int x, final int y)
	{
	}
}
