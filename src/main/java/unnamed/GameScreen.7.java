package unnamed;
import java.util.Vector;

public final class GameScreen extends Screen {
	private static final byte	TOLERANCE_TIME							= 15;

	public static int bossTimer;

	public static int pageIndex2;

	public short state = 0;

	public static String statusText;
	public static Vector messages2;

	public int pendingAction = -1;
	public MenuItem actionButton1;
	public MenuItem leftMenu;

	private int holdTimer = 0;
	public boolean active;

	private static Vector activeItems;
	public static Vector effects;

	public int screenId = -1;

	/**
	 * Runs once per frame. Any hold timer in progress advances even while a dialog or message list
	 * is open, because the early return comes after the count.
	 */
	private void updatePlayer()
	{
		if (holdTimer > 0)
		{
			holdTimer++;
		}
		// The hold timer runs from 1 up to 100 and then stops at 0 until the next fire press
		// starts it again.
		if (holdTimer == 100)
		{
			holdTimer = 0;
		}
		if (DialogManager.currentDialog != null || messages2 != null)
		{
			return;
		}

		// The state blocks below are separate ifs, not else-ifs, so a state changed in one block
		// is handled again by a later block in the same frame. For example, a jump from state 0
		// sets state 2, and the state 2 block then also reads left and right.
		if (PlayerState.getInstance().state == 0)
		{
			if (DialogManager.keyPressed[7])
			{
				DialogManager.keyPressed[7] = false;
				if (TileMap.cameraMode == 1)
				{
					TileMap.cameraMode = 2;
					screenId = 17;
					activePopup = null;
					activeMenu = null;
					activeTooltip = null;
					// Camera coordinates are the player position shifted right by 3, so a posX of
					// 100 gives cameraX 12.
					TileMap.cameraX = PlayerState.getInstance().posX >> 3;
					TileMap.cameraY = PlayerState.getInstance().posY >> 3;
					// A camera above the top limit snaps to row 0 instead of stopping at the
					// limit.
					if (TileMap.cameraY < cameraTopLimit)
					{
						TileMap.cameraY = 0;
					}
				}
				else
				{
					TileMap.cameraMode = 1;
				}
			}
			else if (DialogManager.keyPressed[0])
			{
				DialogManager.keyPressed[0] = false;
				// Screen 16 marks the menu as open, so pressing again while it is shown does not
				// rebuild it.
				if (screenId != 16)
				{
					DialogManager.menuDialog.init(null, new MenuItem(0, 170, -1), 3);
					DialogManager.menuDialog.rightItem = new MenuItem(2, 171, -1);

					Widget.needsRedraw = true;
					DialogManager.currentDialog = DialogManager.menuDialog;
					screenId = 16;

					DialogManager.menuDialog.content.setOffset(40);
				}
			}
			else if (DialogManager.keyPressed[9])
			{
				DialogManager.keyPressed[9] = false;
				selectNearestTarget(-1);
			}
			else if (DialogManager.keyHeld[DialogManager.keyLeft])
			{
				// The first press toward the other side only turns the player around. Movement
				// starts on a later frame once the direction already matches.
				if (PlayerState.getInstance().direction != -1)
				{
					PlayerState.getInstance().direction = -1;
				}
				else
				{
					PlayerState.getInstance().speedX = -PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 1;
					Camera.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
				}
				// Any walk or jump input ends resting.
				setActive(false);
			}
			else if (DialogManager.keyHeld[DialogManager.keyRight])
			{
				if (PlayerState.getInstance().direction != 1)
				{
					PlayerState.getInstance().direction = 1;
				}
				else
				{
					PlayerState.getInstance().speedX = PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 1;
					Camera.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
				}
				setActive(false);
			}
			else if (DialogManager.keyHeld[DialogManager.keyUp])
			{
				if (PlayerState.getInstance().jumpSpeed == 0)
				{
					PlayerState.getInstance().jumpSpeed = PlayerState.getInstance().jumpPower;
					PlayerState.getInstance().jumpTick = 0;
					PlayerState.getInstance().state = 2;
					Camera.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
				}
				setActive(false);
			}

			// a second fire press within the tolerance time counts as a double tap
			if (DialogManager.keyPressed[DialogManager.keyFire])
			{
				DialogManager.keyPressed[DialogManager.keyFire] = false;
				// With a tolerance of 15, a second press while the timer reads 2 to 15 counts as a
				// double tap. A press at 16 or later restarts the timer at 1.
				if (holdTimer == 0 || holdTimer > TOLERANCE_TIME)
				{
					holdTimer = 1;
				}
				else if (holdTimer <= TOLERANCE_TIME)
				{
					PlayerState.getInstance().onDoubleTap();
					setActive(false);

					holdTimer = 0;
				}
			}
			else if (DialogManager.keyPressed[1])
			{
				DialogManager.resetKeys();
				pendingAction = 0;
				activateSlot(false);
				setActive(false);
			}
			else if (DialogManager.keyPressed[2])
			{
				DialogManager.resetKeys();
				pendingAction = 1;
				activateSlot(false);
				setActive(false);
			}
			else if (DialogManager.keyPressed[3])
			{
				pendingAction = 2;
				activateSlot(false);
				setActive(false);
				DialogManager.resetKeys();
			}
			else if (DialogManager.keyPressed[4])
			{
				DialogManager.resetKeys();
				pendingAction = 3;
				activateSlot(false);
				setActive(false);
			}
			else if (DialogManager.keyPressed[5])
			{
				DialogManager.resetKeys();
				pendingAction = 4;
				activateSlot(false);
				setActive(false);
			}
			else if (DialogManager.keyPressed[6])
			{
				DialogManager.resetKeys();
				pendingAction = 5;

				setActive(false);
				if (DialogManager.autoInteract)
				{
					// A flag value of at least 2000000 on the tile just below the player means
					// travel takes priority over the slot action.
					if (TileMap.getTileFlags(PlayerState.getInstance().posX, PlayerState.getInstance().posY + 1) >= 2000000)
					{
						travelToMap(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
					}
					else
					{
						activateSlot(true);
					}
				}
				else
				{
					activateSlot(false);
				}
			}
			else if (DialogManager.keyPressed[DialogManager.keyTarget])
			{
				DialogManager.keyPressed[DialogManager.keyTarget] = false;
				// A selection of -1, or an index past the end of the member list, falls back to
				// picking a target.
				if (PartyMember.selectedIndex == -1 || PartyMember.selectedIndex >= PartyMember.members.size())
				{
					selectNearestTarget(2);
					return;
				}
				PartyMember member = (PartyMember)PartyMember.members.elementAt(PartyMember.selectedIndex);
				// the selected member must be within reach in front of the player
				if (activeItems.size() != 0 && member.posX <= PlayerState.getInstance().posX + targetRangeX + targetOffsetX * PlayerState.getInstance().direction && member.posX >= PlayerState.getInstance().posX - targetRangeX + targetOffsetX * PlayerState.getInstance().direction && member.posY >= PlayerState.getInstance().posY - targetRangeY && member.posY < PlayerState.getInstance().posY + 32)
				{
					selectNearestTarget(1);
				}
				else
				{
					selectNearestTarget(2);
				}
			}
			else if (DialogManager.keyPressed[8])
			{
				DialogManager.keyPressed[8] = false;
				if (!active)
				{
					// Resting starts only when it is allowed and either hp or mp is below its
					// maximum. A second press always tries to end it.
					if (PlayerState.getInstance().canRest && (PlayerState.getInstance().hp < (PlayerState.getInstance().maxHp) || PlayerState.getInstance().mp < (PlayerState.getInstance().maxMp)))
					{
						setActive(true);
					}
				}
				else
				{
					setActive(false);
				}
			}
			else if (DialogManager.keyPressed[DialogManager.keyInteract])
			{
				pendingAction = -1;
				DialogManager.keyPressed[DialogManager.keyInteract] = false;
				setActive(false);
				if (TileMap.getTileFlags(PlayerState.getInstance().posX, PlayerState.getInstance().posY + 1) >= 2000000)
				{
					travelToMap(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
				}
				else
				{
					activateSlot(true);
				}
			}
		}

		if (PlayerState.getInstance().state == 1)
		{
			if (DialogManager.keyHeld[DialogManager.keyLeft])
			{
				if (PlayerState.getInstance().direction != -1)
				{
					PlayerState.getInstance().direction = -1;
				}
				else
				{
					PlayerState.getInstance().speedX = -PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 1;
				}
			}
			else if (DialogManager.keyHeld[DialogManager.keyRight])
			{
				if (PlayerState.getInstance().direction != 1)
				{
					PlayerState.getInstance().direction = 1;
				}
				else
				{
					PlayerState.getInstance().speedX = PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 1;
				}
			}
			if (DialogManager.keyHeld[DialogManager.keyUp] && PlayerState.getInstance().jumpSpeed == 0)
			{
				PlayerState.getInstance().jumpSpeed = PlayerState.getInstance().jumpPower;
				PlayerState.getInstance().jumpTick = 0;
				PlayerState.getInstance().state = 2;
				Camera.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
			}
		}

		if (PlayerState.getInstance().state == 11) {
			if (DialogManager.keyHeld[DialogManager.keyLeft])
			{
				if (PlayerState.getInstance().direction != -1)
				{
					PlayerState.getInstance().direction = -1;
				}
				else
				{
					PlayerState.getInstance().speedX = -PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 11;
				}
			}
			else if (DialogManager.keyHeld[DialogManager.keyRight])
			{
				if (PlayerState.getInstance().direction != 1)
				{
					PlayerState.getInstance().direction = 1;
				}
				else
				{
					PlayerState.getInstance().speedX = PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 11;
				}
			}
			if (DialogManager.keyHeld[DialogManager.keyUp] && PlayerState.getInstance().jumpSpeed == 0)
			{
				PlayerState.getInstance().jumpSpeed = PlayerState.getInstance().jumpPower;
				PlayerState.getInstance().jumpTick = 0;
				PlayerState.getInstance().state = 2;
				Camera.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
			}
		}

		if (PlayerState.getInstance().state == 3)
		{
			if (DialogManager.keyHeld[DialogManager.keyLeft])
			{
				if (PlayerState.getInstance().direction != -1)
				{
					PlayerState.getInstance().direction = -1;
				}
				else
				{
					PlayerState.getInstance().speedX = -PlayerState.getInstance().walkSpeed;
				}
			}
			else if (DialogManager.keyHeld[DialogManager.keyRight])
			{
				if (PlayerState.getInstance().direction != 1)
				{
					PlayerState.getInstance().direction = 1;
				}
				else
				{
					PlayerState.getInstance().speedX = PlayerState.getInstance().walkSpeed;
				}
			}
		}

		if (PlayerState.getInstance().state == 2)
		{
			if (DialogManager.keyHeld[DialogManager.keyLeft])
			{
				if (PlayerState.getInstance().direction != -1)
				{
					PlayerState.getInstance().direction = -1;
				}
				else
				{
					PlayerState.getInstance().speedX = -PlayerState.getInstance().walkSpeed;
				}
			}
			else if (DialogManager.keyHeld[DialogManager.keyRight])
			{
				if (PlayerState.getInstance().direction != 1)
				{
					PlayerState.getInstance().direction = 1;
				}
				else
				{
					PlayerState.getInstance().speedX = PlayerState.getInstance().walkSpeed;
				}
			}
		}

		if (PlayerState.getInstance().state == 4)
		{
			if (DialogManager.keyHeld[DialogManager.keyLeft])
			{
				if (PlayerState.getInstance().direction != -1)
				{
					PlayerState.getInstance().direction = -1;
				}
				else
				{
					PlayerState.getInstance().speedX = -PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 1;
					Camera.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
				}
				setActive(false);
			}
			else if (DialogManager.keyHeld[DialogManager.keyRight])
			{
				if (PlayerState.getInstance().direction != 1)
				{
					PlayerState.getInstance().direction = 1;
				}
				else
				{
					PlayerState.getInstance().speedX = PlayerState.getInstance().walkSpeed;
					PlayerState.getInstance().state = 1;
					Camera.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
				}
			}
			else if (DialogManager.keyPressed[DialogManager.keyUp])
			{
				DialogManager.keyPressed[DialogManager.keyUp] = false;
				// In state 4 a jump needs a fresh press rather than a held key, plus tile flag 8
				// under the player.
				if (PlayerState.getInstance().jumpSpeed == 0)
				{
					if (TileMap.hasTileFlag(PlayerState.getInstance().posX, PlayerState.getInstance().posY + 1, 8))
					{
						PlayerState.getInstance().jumpSpeed = PlayerState.getInstance().jumpPower;
						PlayerState.getInstance().jumpTick = 0;
						PlayerState.getInstance().state = 2;
						Camera.getInstance().follow(PlayerState.getInstance().posX, PlayerState.getInstance().posY);
					}
				}
			}
			if (DialogManager.keyPressed[DialogManager.keyFire])
			{
				DialogManager.keyPressed[DialogManager.keyFire] = false;
				if (holdTimer == 0 || holdTimer > TOLERANCE_TIME)
				{
					holdTimer = 1;
					return;
				}
				if (holdTimer <= TOLERANCE_TIME)
				{
					PlayerState.getInstance().onDoubleTap();
					setActive(false);
					holdTimer = 0;
				}
			}
		}
	}

	/**
	 * This does nothing when the value is unchanged or when resting is not allowed. In that case
	 * even switching off is refused.
	 */
	public final void setActive(boolean b)
	{
		if (b == active)
		{
			return;
		}
		if (!PlayerState.getInstance().canRest)
		{
			return;
		}
		active = b;
		Camera.getInstance().reset();
		if (active)
		{
			// The effect is tagged with the negated player id. Switching off removes type 60
			// effects by the plain id.
			effects.addElement(new Enemy(60, PlayerState.getInstance().posX, PlayerState.getInstance().posY, -PlayerState.getInstance().id));
			return;
		}
		Enemy.removeByType(60, PlayerState.getInstance().id);
	}
}
