/*
 * Stores a tile position plus destination values, widening each signed byte to an int so that -1
 * stays -1.
 */
package unnamed;

public final class MapUnit {
    public int tileX;
    public int tileY;
    public int[] destinations;

    public MapUnit(TileMap map, byte tileX, byte tileY, byte[] data) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.destinations = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            this.destinations[i] = data[i];
        }
    }
}
