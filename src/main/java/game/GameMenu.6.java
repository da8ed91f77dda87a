/*
 * Turns keyboard state into player actions once per call to updateInput. It reads one-shot presses
 * from DialogManager.keyPressed (clearing them) and held keys from DialogManager.keyHeld, then
 * changes the Player singleton's facing, speed, jump and state, and sends position or rest updates
 * through ActionSender. The checks on Player state are separate if blocks run in sequence, so a
 * state change made in one block is handled by a later block in the same call. setAutoMove keeps
 * the autoClose flag, the server and the rest sprite effect in step.
 */
package game;
import java.util.Vector;

public final class GameMenu extends Screen {

	public MenuItem menu;

	public static int activeTab, hoverIndex;

	public short flags = 0;

	public static Vector effects;

	public MenuItem cursor;

	/**
	 * Set to 17 when the view mode switches to 2 and to 16 when the main dialog opens; a value of
	 * 16 stops that dialog being opened again.
	 */
	public int mode = -1;
	/**
	 * Set before each activateSelection call: keys 1 to 6 give 0 to 5, and the action key gives
	 * -1.
	 */
	public int action = -1;

	/**
	 * Whether resting is on; change it only through setAutoMove so the server and the sprite
	 * effect stay in step.
	 */
	public boolean autoClose;
	public static String message;

	public static Vector effectList;

	// ticks since the first press of the special key; a second press within 15 ticks triggers it
	private int phaseA = 0;

	/**
	 * Targeting keeps the current target only while this list is non-empty.
	 */
	private static Vector nearbyMobs = new Vector();
	/**
	 * Does nothing if the flag would not change or the player cannot rest, so while canRest is
	 * false resting can be neither started nor stopped. Otherwise it sends the new rest state,
	 * then adds effect 60 at the player's position or removes it.
	 */
	public final void setAutoMove(boolean autoClose) {
		if(autoClose==this.autoClose) return;
		if(!Player.getInstance().canRest) return;
		this.autoClose = autoClose;
		ActionSender.getInstance().sendRestState();
		if(this.autoClose) effectList.addElement(new SpriteEffect(60,Player.getInstance().posX,Player.getInstance().posY,-Player.getInstance().entityId));
		else SpriteEffect.removeEffect(60, Player.getInstance().entityId);
	}

	private void updateInput(){
		// The timer advances before the early return below, so it keeps counting while a dialog is
		// open; it runs from 1 to 99 and then drops back to 0.
		if(phaseA>0) phaseA++;
        if(phaseA==100) phaseA=0;

		// No input is handled while a dialog or an effects list is active.
		if(DialogManager.activeDialog != null || effects != null) return;
		if(Player.getInstance().state==0){
			if(DialogManager.keyPressed[7]) {
				DialogManager.keyPressed[7]=false;
				// Switching to view mode 2 resets the screen state and centres the camera on the
				// player's tile; shifting right by 3 divides by 8, so posX 100 gives tile 12.
				if (Camera.viewMode==1) {
					Camera.viewMode=2;
					mode=17;
					overlay=null;
					popup=null;
					highlight=null;
	                Camera.tileX = Player.getInstance().posX>>3;
	                Camera.tileY = Player.getInstance().posY>>3;
	    			if (Camera.tileY<minCameraY) {
	    				Camera.tileY = 0;
	    			}
				} else Camera.viewMode=1;
			} else if(DialogManager.keyPressed[0]){
				DialogManager.keyPressed[0]=false;
				// Opens the main dialog, pauses the game and preselects entry 40.
				if(mode!=16){
					DialogManager.mainDialog.show (
							null,
							new MenuItem(0,170,-1),
							3
							);
					DialogManager.mainDialog.secondaryItem = new MenuItem(2,171,-1);
					Game.paused=true;
					DialogManager.activeDialog=DialogManager.mainDialog;
					mode=16;
					DialogManager.mainDialog.list.select(40);
				}
			} else if(DialogManager.keyPressed[9]){
				DialogManager.keyPressed[9]=false;
				cycleTarget(-1);
			} else if (DialogManager.keyHeld[DialogManager.leftKey]) {
				// The first press only turns the player left; movement, state 1 and a position
				// update happen only once the player already faces left.
				if (Player.getInstance().facing != -1) {
					Player.getInstance().facing = -1;
				} else {
					Player.getInstance().speedX = -Player.getInstance().walkSpeed;
					Player.getInstance().state = 1;
					ActionSender.getInstance().sendPosition(Player.getInstance().posX,Player.getInstance().posY);
				}
				setAutoMove(false);
			} else if (DialogManager.keyHeld[DialogManager.rightKey]) {
				if (Player.getInstance().facing != 1) {
					Player.getInstance().facing = 1;
				} else {
					Player.getInstance().speedX = Player.getInstance().walkSpeed;
					Player.getInstance().state = 1;
					ActionSender.getInstance().sendPosition(Player.getInstance().posX,Player.getInstance().posY);
				}
				setAutoMove(false);
			} else if (DialogManager.keyHeld[DialogManager.jumpKey]) {
				// A jump starts only when jumpSpeed is 0, so holding the key does not restart it
				// in mid-air.
				if (Player.getInstance().jumpSpeed == 0) {
					Player.getInstance().jumpSpeed = Player.getInstance().jumpPower;
					Player.getInstance().jumpFrame = 0;
					Player.getInstance().state = 2;
					ActionSender.getInstance().sendPosition(Player.getInstance().posX,Player.getInstance().posY);
				}
				setAutoMove(false);
			}
			// This chain is separate from the movement chain, so the special and action keys are
			// still handled in the same call as movement.
			if (DialogManager.keyPressed[DialogManager.specialKey]) {
	        	DialogManager.keyPressed[DialogManager.specialKey]=false;
	        	if(phaseA==0 || phaseA>15) phaseA=1;
	        	else if(phaseA<=15){
	        		Player.getInstance().performSpecial();
	        		setAutoMove(false);
	        		phaseA=0;
	        	}
			} else if(DialogManager.keyPressed[1]){
				DialogManager.clearKeys();
				action = 0;
				activateSelection(false);
				setAutoMove(false);
			} else if(DialogManager.keyPressed[2]){
				DialogManager.clearKeys();
				action = 1;
				activateSelection(false);
				setAutoMove(false);
			} else if(DialogManager.keyPressed[3]){
				action = 2;
				activateSelection(false);
				setAutoMove(false);
				DialogManager.clearKeys();
			} else if(DialogManager.keyPressed[4]){
				DialogManager.clearKeys();
				action = 3;
				activateSelection(false);
				setAutoMove(false);
			} else if(DialogManager.keyPressed[5]){
				DialogManager.clearKeys();
				action = 4;
				activateSelection(false);
				setAutoMove(false);
			} else if(DialogManager.keyPressed[6]){
				DialogManager.clearKeys();
				action = 5;
				setAutoMove(false);
				// With tile actions enabled, a tile id of 2000000 or more just below the player
				// opens the travel menu; otherwise activateSelection(true) runs. Without tile
				// actions, activateSelection(false) runs.
				if(DialogManager.tileActionsEnabled) {
					if(Camera.getTile(Player.getInstance().posX, Player.getInstance().posY+1)>=2000000) openTravelMenu(Player.getInstance().posX, Player.getInstance().posY);
					else activateSelection(true);
				} else {
					activateSelection(false);
				}
			}else if (DialogManager.keyPressed[DialogManager.targetKey]) {
	        	DialogManager.keyPressed[DialogManager.targetKey]=false;
	        	// With no valid selected index, cycleTarget(2) runs at once.
	        	if (PartyMember.selectedIndex == -1 || PartyMember.selectedIndex >= PartyMember.members.size()) {
	        		cycleTarget(2);
	        		return;
	        	}
	            PartyMember target = (PartyMember) PartyMember.members.elementAt(PartyMember.selectedIndex);
	            // keep the current target while it is still in view, otherwise pick a new one
	            if(nearbyMobs.size()!=0 && (target.posX <= Player.getInstance().posX + Screen.viewRangeX + Screen.facingOffsetX * Player.getInstance().facing)
	            		&& (target.posX >= Player.getInstance().posX - Screen.viewRangeX + Screen.facingOffsetX * Player.getInstance().facing)
	            		&& (target.posY >= Player.getInstance().posY - Screen.viewRangeY)
	            		&& (target.posY < Player.getInstance().posY + 32)) cycleTarget(1);
	            else cycleTarget(2);
			} else if (DialogManager.keyPressed[8]) {
				DialogManager.keyPressed[8] = false;
				// Resting can start only if the player can rest and is short of either hp or mp;
				// pressing again while resting stops it.
				if (!autoClose) {
					if (Player.getInstance().canRest
							&& (Player.getInstance().hp < Player.getInstance().maxHp || Player.getInstance().mp < Player.getInstance().maxMp)) {
						setAutoMove(true);
					}
				} else {
					setAutoMove(false);
				}
			} else if (DialogManager.keyPressed[DialogManager.actionKey]) {
				action = -1;
				DialogManager.keyPressed[DialogManager.actionKey] = false;
				setAutoMove(false);
				// Same tile rule as key 6, but activateSelection(true) is always used here,
				// whatever the tile actions setting.
				if(Camera.getTile(Player.getInstance().posX, Player.getInstance().posY+1)>=2000000) openTravelMenu(Player.getInstance().posX, Player.getInstance().posY);
				else activateSelection(true);
			}

		}
		// In state 1 steering sends no position update; only a new jump does.
		if (Player.getInstance().state == 1) {
			if (DialogManager.keyHeld[DialogManager.leftKey]) {
				if (Player.getInstance().facing != -1) {
					Player.getInstance().facing = -1;
				} else {
					Player.getInstance().speedX = -Player.getInstance().walkSpeed;
					Player.getInstance().state = 1;
				}
			} else if (DialogManager.keyHeld[DialogManager.rightKey]) {
				if (Player.getInstance().facing != 1) {
					Player.getInstance().facing = 1;
				} else {
					Player.getInstance().speedX = Player.getInstance().walkSpeed;
					Player.getInstance().state = 1;
				}
			}
			if (DialogManager.keyHeld[DialogManager.jumpKey]&&Player.getInstance().jumpSpeed==0) {
				Player.getInstance().jumpSpeed=Player.getInstance().jumpPower;
				Player.getInstance().jumpFrame=0;
				Player.getInstance().state=2;
				ActionSender.getInstance().sendPosition(Player.getInstance().posX,Player.getInstance().posY);
			}
		}
		// Same as state 1, except that movement keeps the state at 11.
		if (Player.getInstance().state == 11) {
			if (DialogManager.keyHeld[DialogManager.leftKey]) {
				if (Player.getInstance().facing != -1) {
					Player.getInstance().facing = -1;
				} else {
					Player.getInstance().speedX = -Player.getInstance().walkSpeed;
					Player.getInstance().state = 11;
				}
			} else if (DialogManager.keyHeld[DialogManager.rightKey]) {
				if (Player.getInstance().facing != 1) {
					Player.getInstance().facing = 1;
				} else {
					Player.getInstance().speedX = Player.getInstance().walkSpeed;
					Player.getInstance().state = 11;
				}
			}
			if (DialogManager.keyHeld[DialogManager.jumpKey]&&Player.getInstance().jumpSpeed==0) {
				Player.getInstance().jumpSpeed=Player.getInstance().jumpPower;
				Player.getInstance().jumpFrame=0;
				Player.getInstance().state=2;
				ActionSender.getInstance().sendPosition(Player.getInstance().posX,Player.getInstance().posY);
			}
		}
		// In states 3 and 2 only steering is allowed: no state change, no jump and no position
		// update.
		if (Player.getInstance().state == 3) {
			if (DialogManager.keyHeld[DialogManager.leftKey]) {
				if (Player.getInstance().facing != -1) {
					Player.getInstance().facing = -1;
				} else {
					Player.getInstance().speedX = -Player.getInstance().walkSpeed;
				}
			} else if (DialogManager.keyHeld[DialogManager.rightKey]) {
				if (Player.getInstance().facing != 1) {
					Player.getInstance().facing = 1;
				} else {
					Player.getInstance().speedX = Player.getInstance().walkSpeed;
				}
			}
		}
		if (Player.getInstance().state == 2 ) {
			if (DialogManager.keyHeld[DialogManager.leftKey]) {
				if (Player.getInstance().facing != -1) {
					Player.getInstance().facing = -1;
				} else {
					Player.getInstance().speedX = -Player.getInstance().walkSpeed;
				}
			} else if (DialogManager.keyHeld[DialogManager.rightKey]) {
				if (Player.getInstance().facing != 1) {
					Player.getInstance().facing = 1;
				} else {
					Player.getInstance().speedX = Player.getInstance().walkSpeed;
				}
			}
		}
		// Moving from state 4 switches the player to state 1 and sends the position. Only the left
		// branch calls setAutoMove(false).
		if (Player.getInstance().state == 4) {
			if (DialogManager.keyHeld[DialogManager.leftKey]) {
				if (Player.getInstance().facing != -1) {
					Player.getInstance().facing = -1;
				} else {
					Player.getInstance().speedX = -Player.getInstance().walkSpeed;
					Player.getInstance().state = 1;
					ActionSender.getInstance().sendPosition(Player.getInstance().posX,Player.getInstance().posY);
				}
				setAutoMove(false);
			} else if (DialogManager.keyHeld[DialogManager.rightKey]) {
				if (Player.getInstance().facing != 1) {
					Player.getInstance().facing = 1;
				} else {
					Player.getInstance().speedX = Player.getInstance().walkSpeed;
					Player.getInstance().state = 1;
					ActionSender.getInstance().sendPosition(Player.getInstance().posX,Player.getInstance().posY);
				}
			} else if (DialogManager.keyPressed[DialogManager.jumpKey]){
				DialogManager.keyPressed[DialogManager.jumpKey]=false;
				if(Player.getInstance().jumpSpeed==0 && Camera.hasTileFlag(Player.getInstance().posX, Player.getInstance().posY+1, 8)) {
					Player.getInstance().jumpSpeed=Player.getInstance().jumpPower;
					Player.getInstance().jumpFrame=0;
					Player.getInstance().state=2;
					ActionSender.getInstance().sendPosition(Player.getInstance().posX,Player.getInstance().posY);
				}
			}
			// The same double-press timer and special move as in state 0.
			if (DialogManager.keyPressed[DialogManager.specialKey]) {
	        	DialogManager.keyPressed[DialogManager.specialKey]=false;
	        	if(phaseA==0 || phaseA>15) phaseA=1;
	        	else if(phaseA<=15){
	        		Player.getInstance().performSpecial();
	        		setAutoMove(false);
	        		phaseA=0;
	        	}
			} 
		}
	}
}
