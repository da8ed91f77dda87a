/*
 * Decodes incoming NetMessage packets into client state. handleMessage switches on the negative
 * message type and reads each field from message.data() in the exact order it was written. It
 * stores the results in shared singletons such as GameMenu, Player.self(), DialogManager,
 * ScrollState and Camera. Four private helpers handle the larger records: onMsg_login builds the
 * static players list, readPlayerData fills the local character, readNewChar adds one map
 * character to both GameMenu.mapPlayers and PartyMember.nearby, and handleUpdatePoint dispatches
 * the -11 sub-messages. The single instance, pendingTitle and players are static state that
 * cinitclone and clears reset, and a failed read stops the rest of that message.
 */
package game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Reached through getInstance; the instance itself holds only the current map's enemy templates
 * and a scratch list, while every other value it touches is static state of other classes.
 */
public final class MessageHandler {
	/**
	 * Created lazily by getInstance and set to null by cinitclone and clears, so the next
	 * getInstance builds a fresh object whose templates stay null until the next -8 message.
	 */
	private static MessageHandler instance;

	/**
	 * Second string of a -51 message, kept while the question opened with MenuItem action 17 is on
	 * screen so that action can read it afterwards; null at class load and after clears.
	 */
	public static String pendingTitle;

	/**
	 * Scratch list: -5 subtype 0 fills it with unsorted character entries and sets it back to null
	 * when done, while -37 leaves it pointing at the list it handed to Dialog.showList.
	 */
	private Vector items;

	/**
	 * Enemy templates for the current map, replaced as a whole by every -8 message; the array
	 * length comes from one byte of that message and each entry carries its own decoded images.
	 */
	public Enemy[] templates;

	/**
	 * Character choices from the login message (-1), indexed by a byte in -5 subtypes 2 and 3 to
	 * toggle marked; -8 and clears set it to null, so those subtypes rely on arriving between
	 * login and entering a map.
	 */
	public static Vector players;

	static {
		Static.regClass(0);
		// Runs the same reset callers use, so pendingTitle and instance are null as soon as the
		// class loads.
		cinitclone();
	}

	/**
	 * Resets pendingTitle and instance but, unlike clears, leaves players as it is.
	 */
	public static void cinitclone() {
		pendingTitle = null;
		instance = null;
	}

	/**
	 * The first call, and the first call after cinitclone or clears, creates a new object; every
	 * later call returns that same object.
	 */
	public static MessageHandler getInstance() {
		if (instance == null) {
			instance = new MessageHandler();
		}
		return instance;
	}

	/**
	 * Type 0 opens the MenuItem stored in menuPanel[subType] and sets a right-key MenuItem (2, 19,
	 * type) carrying index in arg; type 10 enters mode 10 and sizes the scroll list for the menu
	 * tree; any other type does nothing. Called from -38 when no notice text follows.
	 */
	public static void openMenu(int type, int subType, int index) {
		switch (type) {
			case 0:
				MenuItem.open(GameMenu.getInstance().menuPanel[subType].id, GameMenu.getInstance().menuPanel[subType].param);
				GameMenu.getInstance().rightKey = new MenuItem(2, 19, type);
				GameMenu.getInstance().rightKey.arg = index;
				break;
			case 10: {
				GameMenu.getInstance().enterMode(10, 0);
				GameMenu.getInstance().softKeyLeft = null;
				GameMenu.getInstance().middleKey = null;
				// Counts one row per leaf plus one header row per group: groups of 3 and 2 leaves
				// give (3 + 1) + (2 + 1) = 7 rows, and setCount then receives 7 - 2 = 5.
				int num = 0;
				for (int i = 0; i < Resources.menuTree.length; i++) {
					for (int j = 0; j < Resources.menuTree[i].length; j++) {
						num++;
					}
					num++;
				}
				// The visible height rounds down to a multiple of 10 and then loses 40: with
				// screenH 320 and footerH 20, (320 - 40 - 20) / 10 * 10 - 40 = 220 pixels for rows
				// 15 pixels high.
				ScrollState.getInstance().setCount(num - 2, 15, (Screen.screenH - 40 - Screen.footerH) / 10 * 10 - 40, false);
				break;
			}
		}
	}

	/**
	 * Each case must read fields in the sender's order, because the stream has no markers between
	 * fields; the single try around the switch means an exception anywhere abandons the remaining
	 * fields and prints only the type. Cases that return instead of break end the same way, since
	 * nothing follows the switch, and available() checks turn trailing fields into optional ones.
	 */
	public void handleMessage(NetMessage message) {
		try {
			switch (message.type) {
				// Sets the flag that -23 clears after restoring equipped slot 4 or every item, and
				// that -18 subtype 0 clears when a type 4 item with values[0] above 0 is equipped.
				case -58:
					GameMenu.flagBe = true;
					break;
				// Fills chatBuffer, a separate character view, with four look bytes and two
				// currency ints, then equipment and inventory through its own loaders in that
				// order, before switching to mode 7 with the left and middle keys removed.
				case -28:
					GameMenu.getInstance().chatBuffer.helmetLook = message.data().readByte();
					GameMenu.getInstance().chatBuffer.heavenlyLook = message.data().readByte();
					GameMenu.getInstance().chatBuffer.armorLook = message.data().readByte();
					GameMenu.getInstance().chatBuffer.armbandLook = message.data().readByte();
					GameMenu.getInstance().chatBuffer.currency[0] = (message.data().readInt());
					GameMenu.getInstance().chatBuffer.currency[1] = (message.data().readInt());
					GameMenu.getInstance().chatBuffer.loadEquipment(message.data());
					GameMenu.getInstance().chatBuffer.loadInventory(message.data());
					GameMenu.getInstance().softKeyLeft = null;
					GameMenu.getInstance().middleKey = null;
					GameMenu.getInstance().enterMode(7, 0);
					break;
				case -40:
					GameMenu.message = message.data().readUTF();
					// count 1 is set together with the text so the stored message is marked for
					// display.
					GameMenu.count = 1;
					break;
				case -50:
					// Lines are wrapped to the screen width less the camera margin; helpState 1
					// and messageIndex 0 start the help view at its first line.
					GameMenu.helpLines = TextUtil.wrap(message.data().readUTF(), Screen.screenW - Camera.margin);
					GameMenu.helpState = 1;
					GameMenu.messageIndex = 0;
					break;
				// Count update for item id in the container named by source: 6 is shopItems, 1 is
				// equipped, 0 is inventory, and any other value only clears dialogs. For type 8
				// the level holds the stack count and one extra byte brings the new count, 0
				// emptying the slot, e.g. a stack of 5 receiving 4 keeps 4; any other type is
				// emptied without that byte being read.
				case -17: {
					byte id = message.data().readByte();
					byte source = message.data().readByte();
					if (source == 6) {
						if (GameMenu.getInstance().shopItems[id].type == 8) {
							GameMenu.getInstance().shopItems[id].level = message.data().readByte();
							if (GameMenu.getInstance().shopItems[id].level == 0) {
								GameMenu.getInstance().shopItems[id].reset();
							}
						} else {
							GameMenu.getInstance().shopItems[id].reset();
						}
					} else if (source == 1) {
						if (Player.self().equipped[id].type == 8) {
							Player.self().equipped[id].level = message.data().readByte();
							if (Player.self().equipped[id].level == 0) {
								Player.self().equipped[id].reset();
							}
						} else {
							Player.self().equipped[id].reset();
						}
						// Equipped type 6 is bound to the character's target through setTarget;
						// (-1, 0) is the same clearing call -18 subtype 1 makes when slot 6 is
						// taken off.
						if (Player.self().equipped[id].type == 6) {
							Player.self().setTarget(-1, 0);
						}
					} else if (source == 0) {
						if (Player.self().inventory[id].type == 8) {
							Player.self().inventory[id].level = message.data().readByte();
							if (Player.self().inventory[id].level == 0) {
								Player.self().inventory[id].reset();
								// drop the used-up item from the quick slots
								for (int e = 0, size = GameMenu.getInstance().slotIds.length; e < size; e++) {
									// Inventory entries sit in slotIds as index plus 50, so
									// inventory slot 3 appears as 53; only the first matching
									// quick slot is cleared and the change is sent through
									// setSlot.
									if (GameMenu.getInstance().slotIds[e] != id + 50) {
										continue;
									}
									GameMenu.getInstance().slotIds[e] = -1;
									ActionSender.getInstance().setSlot(e, -1);
									break;
								}
							}
						} else {
							Player.self().inventory[id].reset();
						}
						// itemId -1 marks an empty slot, and dropping the middle key leaves no
						// action offered on it.
						if (Player.self().inventory[id].itemId == -1) {
							GameMenu.getInstance().middleKey = null;
						}
					}
					// Dialogs are cleared for every source, including values that matched no
					// branch.
					DialogManager.clear();
					break;
				}
				// A leading true means a price question: yes sends MenuItem (0, 2, id) and no
				// sends (2, 3, -1). A leading false reports completion: with two more bytes only
				// that inventory or equipped item gets values[0] set back to values[1]; with
				// nothing more every item of types 0 to 5 in both containers is restored and the
				// -58 flag is cleared.
				case -23: {
					boolean have = message.data().readBoolean();
					if (have) {
						int price = message.data().readInt();
						byte id = message.data().readByte();
						DialogManager.ask("Đồ sẽ được sửa với giá là " + price + " vàng. Bạn có đồng ý không?", new MenuItem(0, 2, id), new MenuItem(2, 3, -1));
					} else {
						if (message.data().available() > 0) {
							byte source = message.data().readByte();
							byte id = message.data().readByte();
							if (source == 0) {
								Player.self().inventory[id].values[0] = Player.self().inventory[id].values[1];
							} else {
								Player.self().equipped[id].values[0] = Player.self().equipped[id].values[1];
								// In the single-item path only equipped slot 4 clears the -58
								// flag.
								if (id == 4) {
									GameMenu.flagBe = false;
								}
							}
						} else {
							for (int e = 0; e < Player.self().inventory.length; e++) {
								// Items of types 6, 7 and 8 are left untouched when every item is
								// restored.
								if (Player.self().inventory[e].type == 1 || Player.self().inventory[e].type == 5 || Player.self().inventory[e].type == 3 || Player.self().inventory[e].type == 0 || Player.self().inventory[e].type == 2 || Player.self().inventory[e].type == 4) {
									Player.self().inventory[e].values[0] = Player.self().inventory[e].values[1];
								}
							}
							for (int e = 0; e < Player.self().equipped.length; e++) {
								if (Player.self().equipped[e].type == 1 || Player.self().equipped[e].type == 5 || Player.self().equipped[e].type == 3 || Player.self().equipped[e].type == 0 || Player.self().equipped[e].type == 2 || Player.self().equipped[e].type == 4) {
									Player.self().equipped[e].values[0] = Player.self().equipped[e].values[1];
								}
							}
							GameMenu.flagBe = false;
						}
						DialogManager.notice("Bạn đã sửa đồ thành công");
					}
					break;
				}
				// Facing and target-list sub-messages. Subtypes 0, 1 and 4 copy the subtype itself
				// into the named player's direction, so the subtype doubles as the direction
				// value; an unknown player is skipped.
				case -24: {
					byte subType = message.data().readByte();
					switch (subType) {
						case 0:
						case 1:
						case 4: {
							int n = message.data().readInt();
							Player player = GameMenu.findPlayerById(n);
							if (player == null) {
								break;
							}
							player.direction = subType;
							break;
						}
						case 2: {
							int n = message.data().readInt();
							// A positive value is stored in GameMenu.damage and turns the local
							// character to direction 1; zero or negative values carry a target id
							// as -n.
							if (n > 0) {
								Player.self().direction = 1;
								GameMenu.damage = n;
							} else {
								// Puts the id into the first free (-1) entry: n = -7 with targets
								// {3, -1, -1} gives {3, 7, -1}; if no entry is free the id is
								// dropped.
								for (int si = 0; si < Player.self().targets.length; si++) {
									if (Player.self().targets[si] == -1) {
										Player.self().targets[si] = -n;
										break;
									}
								}
							}
							break;
						}
						case 3: {
							int n = message.data().readInt();
							// A positive value resets GameMenu.damage to -1; otherwise id -n is
							// taken out of targets.
							if (n > 0) {
								GameMenu.damage = -1;
							} else {
								// Scanning stops at the first -1 because subtype 2 fills targets
								// from the front; after clearing a match removeEmptyEntry is
								// called to tidy the array.
								for (int si = 0; si < Player.self().targets.length; si++) {
									if (Player.self().targets[si] == -1) {
										break;
									} else if (Player.self().targets[si] == -n) {
										Player.self().targets[si] = -1;
										GameMenu.removeEmptyEntry();
										break;
									}
								}
							}
							break;
						}
					}
					break;
				}
				// Party sub-messages. partyState values of 10 and above carry an extra 10 on top
				// of a base state; subtype 0 moves that extra 10 from the named player to the
				// local character, and subtypes 4 and 5 keep it on at most one of the two when
				// both have it.
				case -30: {
					byte subType = message.data().readByte();
					switch (subType) {
						case 0: {
							int n = message.data().readInt();
							Player player = GameMenu.findPlayerById(n);
							if (player == null) {
								break;
							}
							if (player.partyState >= 10) {
								player.partyState -= 10;
							}
							if (Player.self().partyState < 10) {
								Player.self().partyState += 10;
							}
							break;
						}
						case 4:
						case 5:
							// Appends members without clearing the list first; each record is uid,
							// name and role, and a member who is on the map also has gender and
							// armorLook copied into x and y.
							while (message.data().available() > 0) {
								PartyMember member = new PartyMember();
								member.uid = message.data().readInt();
								member.name = message.data().readUTF();
								member.partyRole = message.data().readByte();
								Player player = GameMenu.findPlayerById(member.uid);
								if (player != null) {
									player.partyState = member.partyRole;
									if (Player.self().partyState >= 10 && player.partyState >= 10) {
										player.partyState -= 10;
									}
									member.x = player.gender;
									member.y = player.armorLook;
								}
								GameMenu.getInstance().members.addElement(member);
							}
							break;
						case 1: {
							int n = message.data().readInt();
							byte role = message.data().readByte();
							// When the kicked id is the local character the list is emptied only
							// if the role matches its own partyState; otherwise the member with
							// the same uid and role is removed and a notice shows its name.
							if (n == Player.self().id) {
								if (role == Player.self().partyState) {
									GameMenu.getInstance().members.removeAllElements();
									GameMenu.clearFirstPendingInvite();
									DialogManager.notice("Bạn đã bị kick khỏi Party");
								}
								break;
							}
							PartyMember member;
							for (byte j = 0; j < GameMenu.getInstance().members.size(); j++) {
								member = (PartyMember) GameMenu.getInstance().members.elementAt(j);
								if (member.uid == n && member.partyRole == role) {
									GameMenu.getInstance().members.removeElementAt(j);
									DialogManager.notice(member.name + " đã bị kick khỏi Party");
									break;
								}
							}
							// Once no members remain the modal flag is dropped and the local
							// character either loses its extra 10 or, lacking it, the first
							// pending invite is cleared.
							if (GameMenu.getInstance().members.size() == 0) {
								if (Dialog.modal) {
									Dialog.modal = false;
								}
								if (Player.self().partyState > 9) {
									Player.self().partyState -= 10;
								} else {
									GameMenu.clearFirstPendingInvite();
								}
							}
							break;
						}
						case 3: {
							int n = message.data().readInt();
							// When the local character leaves, the list is emptied; another member
							// leaving is looked up by uid, and one whose role is above 9 empties
							// the whole list.
							if (n == Player.self().id) {
								GameMenu.getInstance().members.removeAllElements();
								DialogManager.notice("Bạn đã rời khỏi Party");
								if (Player.self().partyState >= 10) {
									Player.self().partyState -= 10;
								} else {
									GameMenu.clearFirstPendingInvite();
								}
								break;
							}
							PartyMember member = null;
							for (int i = 0; i < GameMenu.getInstance().members.size(); i++) {
								member = (PartyMember) GameMenu.getInstance().members.elementAt(i);
								if (member.uid == n) {
									break;
								}
							}
							if (member != null) {
								if (member.partyRole > 9) {
									GameMenu.getInstance().members.removeAllElements();
									GameMenu.clearFirstPendingInvite();
									break;
								}
								GameMenu.getInstance().members.removeElement(member);
								// As in the kick path, an emptied list strips the local
								// character's extra 10 or clears the first pending invite.
								if (GameMenu.getInstance().members.size() == 0) {
									if ((Player.self().partyState >= 10)) {
										Player.self().partyState -= 10;
									} else {
										GameMenu.clearFirstPendingInvite();
									}
								}
							}
							break;
						}
						case 6: {
							int n = message.data().readInt();
							Player player = GameMenu.findPlayerById(n);
							if (player == null) {
								break;
							}
							// Sets a visible player's partyState directly to the sent byte, extra
							// 10 included.
							player.partyState = message.data().readByte();
							break;
						}
					}
					break;
				}
				// All five stat rows get the same value in both columns, so column 1 starts equal
				// to column 0; six bonus shorts and the two maxima follow in that order before
				// mode (0, 1) opens with defaultMenu2 in the middle key.
				case -54:
					for (int i = 0; i < 5; i++) {
						GameMenu.getInstance().statValues[i][0] = message.data().readShort();
						GameMenu.getInstance().statValues[i][1] = GameMenu.getInstance().statValues[i][0];
					}
					Player.self().hpBonus = (message.data().readShort());
					Player.self().mpBonus = (message.data().readShort());
					Player.self().atkBonus = (message.data().readShort());
					Player.self().defBonus = (message.data().readShort());
					Player.self().spdBonus = (message.data().readShort());
					Player.self().spiBonus = (message.data().readShort());
					Player.self().maxHp = (message.data().readShort());
					Player.self().maxMp = (message.data().readShort());

					DialogManager.clear();
					GameMenu.getInstance().enterMode(0, 1);
					GameMenu.getInstance().middleKey = GameMenu.getInstance().defaultMenu2;
					GameMenu.getInstance().softKeyLeft = null;
					break;
				case -55: {
					byte subType = message.data().readByte();
					switch (subType) {
						case 0:
							DialogManager.clear();
							// Paged text: each page is wrapped to 140 pixels and the panel height
							// is the first page's line count times 15 plus 6, e.g. 4 lines give
							// 66.
							Shortcuts.getInstance().table = new String[message.data().readByte()][];
							for (int k = 0, size = Shortcuts.getInstance().table.length; k < size; k++) {
								Shortcuts.getInstance().table[k] = TextUtil.wrap(message.data().readUTF(), 140);
							}
							Shortcuts.getInstance().height = (Shortcuts.getInstance().table[0].length * 15 + 6);
							Shortcuts.getInstance().layout();
							break;
						case 2:
							// Subtype 2 shows the same paged view in Shortcuts mode 2, after
							// marking exiting, sending (0, -1, -1) and dropping all Cache entries.
							GameMenu.getInstance().exiting = true;
							DialogManager.clear();
							ActionSender.getInstance().send(0, -1, -1);
							Cache.entries.removeAllElements();
							Shortcuts.getInstance().mode = 2;
							Shortcuts.getInstance().index = (0);
							Shortcuts.getInstance().table = new String[message.data().readByte()][];
							for (int k = 0, size = Shortcuts.getInstance().table.length; k < size; k++) {
								Shortcuts.getInstance().table[k] = TextUtil.wrap(message.data().readUTF(), 140);
							}
							Shortcuts.getInstance().height = (Shortcuts.getInstance().table[0].length * 15 + 6);
							Shortcuts.getInstance().layout();
							break;
						case 1:
							// Five bytes in order: job, then heavenly, armor, helmet and armband
							// looks; the bubble and task text appear only when not exiting and
							// Camera.mapState is 100.
							Player.self().job = message.data().readByte();
							Player.self().heavenlyLook = message.data().readByte();
							Player.self().armorLook = message.data().readByte();
							Player.self().helmetLook = message.data().readByte();
							Player.self().armbandLook = message.data().readByte();
							if (!GameMenu.getInstance().exiting) {
								Camera.getInstance();
								if (Camera.mapState == 100) {
									ChatBubble.show(Player.self().id, "Thì ra hang ổ của bọn chúng là ở đây...");
									GameMenu.message = "Nhiệm vụ: Tiêu diệt báo đen";
									GameMenu.count = 1;
								}
							}
							break;
					}
					break;
				}
				case -21:
					// The first seven equipped items get values[0] from seven shorts; after that
					// (index byte, short) pairs update inventory items until the data runs out.
					for (byte j = 0; j < 7; j++) {
						Player.self().equipped[j].values[0] = message.data().readShort();
					}
					while (message.data().available() > 0) {
						byte indexx = message.data().readByte();
						Player.self().inventory[indexx].values[0] = message.data().readShort();
					}
					break;
				case -45:
					// Java evaluates arguments left to right, so the first string read becomes the
					// first argument; the same rule fixes the field order in every long
					// constructor and init call in this method.
					Utils.process(message.data().readUTF(), message.data().readUTF());
					break;
				case -3:
					DialogManager.notice(message.data().readUTF());
					break;
				case -35: {
					byte subType = message.data().readByte();
					switch (subType) {
						case 2:
							GameMenu.avatars.removeAllElements();
							// Rebuilds the friend list from records that start with an online
							// flag: online entries carry short, string, byte, byte, string and
							// offline ones only short, string, byte.
							while (message.data().available() > 0) {
								boolean online = message.data().readBoolean();
								if (online) {
									GameMenu.avatars.addElement(new Friend(message.data().readShort(), message.data().readUTF(), message.data().readByte(), message.data().readByte(), message.data().readUTF()));
								} else {
									GameMenu.avatars.addElement(new Friend(message.data().readShort(), message.data().readUTF(), message.data().readByte()));
								}
							}
							DialogManager.clear();
							GameMenu.getInstance().enterMode(0, 3);
							GameMenu.getInstance().softKeyLeft = null;
							GameMenu.getInstance().middleKey = null;
							GameMenu.getInstance().selectedSlot = (-1);
							ScrollState.getInstance().setItems(GameMenu.avatars, 25, GameMenu.panelHeight - 52);
							break;
						case 10:
							DialogManager.clear();
							// npcLines is always replaced but is filled only when
							// PartyMember.selectedIndex points inside nearby; every line gets that
							// NPC's uid as speaker, and ChatBubble.reset runs only in that case.
							GameMenu.npcLines = new Vector();
							if (PartyMember.selectedIndex >= 0 && PartyMember.selectedIndex < PartyMember.nearby.size()) {
								int speakerId = ((Npc) PartyMember.nearby.elementAt(PartyMember.selectedIndex)).uid;
								while (message.data().available() > 0) {
									GameMenu.npcLines.addElement(new ChatBubble(message.data().readByte(), speakerId, message.data().readUTF()));
								}
								ChatBubble.reset();
							}
							break;
						case 4: {
							DialogManager.clear();
							byte npcType = message.data().readByte();
							// Npc.indexOfType maps the type byte to a slot index, used both for
							// Camera.slots and as the bubble's speaker.
							int slot = Npc.indexOfType(npcType);
							Camera.getInstance().slots[slot].member = (new ChatBubble(0, slot, message.data().readUTF()));
							break;
						}
						case 3:
							GameMenu.getInstance();
							GameMenu.addFriend(message.data().readShort(), message.data().readByte(), message.data().readUTF());
							break;
						case 5:
							GameMenu.getInstance();
							GameMenu.removeAvById(message.data().readShort());
							break;
						case 12:
							ChatBubble.reset();
							break;
						case 7:
							break;
						case 8:
							GameMenu.getInstance().countdownState = 0;
							// The bar value is the byte times 60, e.g. 3 gives 180; a zero value
							// stores lastTime 10 instead of the current time.
							GameMenu.barY = message.data().readByte() * 60;
							if (GameMenu.barY == 0) {
								GameMenu.lastTime = 10L;
							} else {
								GameMenu.lastTime = System.currentTimeMillis();
							}
							break;
						case 13:
							// npcLines becomes null, which -26 subtype 0 later checks, and the
							// back button's menu is opened.
							GameMenu.npcLines.removeAllElements();
							GameMenu.npcLines = null;
							MenuItem.open(GameMenu.getInstance().backButton.id, -1);
							break;
					}
					break;
				}
				case -34:
					Npc.setState(message.data().readByte(), message.data().readByte());
					break;
				case -5: {
					byte subType = message.data().readByte();
					switch (subType) {
						case 0: {
							items = new Vector();
							ItemInfo item;
							// Each record is itemId byte, name and subtype byte, read until the
							// data ends.
							while (message.data().available() > 0) {
								item = new ItemInfo();
								item.itemId = message.data().readByte();
								item.name = message.data().readUTF();
								item.subtype = message.data().readByte();
								items.addElement(item);
							}
							Vector rs = new Vector();
							item = new ItemInfo();
							// sort the entries by subtype
							for (int j = 0; j < items.size() - 1; j++) {
								ItemInfo p1 = (ItemInfo) items.elementAt(j);
								for (int k = j + 1; k < items.size(); k++) {
									ItemInfo p2 = (ItemInfo) items.elementAt(k);
									if (p1.subtype > p2.subtype) {
										item.subtype = p1.subtype;
										item.name = p1.name;
										item.itemId = p1.itemId;

										p1.subtype = p2.subtype;
										p1.name = p2.name;
										p1.itemId = p2.itemId;

										p2.subtype = item.subtype;
										p2.name = item.name;
										p2.itemId = item.itemId;
									}
								}
								rs.addElement(p1);
							}
							rs.addElement(items.lastElement());
							AppHelper.getInstance().setCharacters(rs);
							items = null;
							break;
						}
						case 1:
							break;
						case 2: {
							byte index = message.data().readByte();
							((Player) players.elementAt(index)).marked = true;
							AppHelper.getInstance().centerKey = AppHelper.getInstance().lockedMenu;
							break;
						}
						case 3: {
							byte index = message.data().readByte();
							((Player) players.elementAt(index)).marked = false;
							AppHelper.getInstance().centerKey = AppHelper.getInstance().unlockedMenu;
							AppHelper.getInstance().leftKey = AppHelper.getInstance().selectMenu;
							break;
						}
						case 4:
							AppHelper.cellMap = new int[2][2];
							AppHelper.cellX = new int[2];
							AppHelper.cellY = new int[5];

							// Within each pass row 1 is read before row 0, and cellX likewise
							// takes index 1 first, so each pair arrives in reverse row order.
							for (byte j = 0; j < 2; j++) {
								AppHelper.cellMap[1][j] = message.data().readByte();
								AppHelper.cellMap[0][j] = message.data().readByte();
							}
							AppHelper.cellX[1] = message.data().readByte();
							AppHelper.cellX[0] = message.data().readByte();
							for (byte j = 0; j < 5; j++) {
								AppHelper.cellY[j] = message.data().readByte();
							}
							AppHelper.getInstance().layout();
							break;
					}
					break;
				}
				case -1:
					onMsg_login(message);
					break;
				case -38: {
					// Three bytes name a menu; when text follows, a notice is shown whose MenuItem
					// (0, 18, subType) carries n and arg to open it later, otherwise openMenu runs
					// at once.
					byte subType = message.data().readByte();
					byte n = message.data().readByte();
					byte arg = message.data().readByte();
					if (message.data().available() > 0) {
						MenuItem menu = new MenuItem(0, 18, subType);
						menu.arg = n;
						menu.arg2 = arg;
						DialogManager.notice(message.data().readUTF(), menu);
					} else {
						openMenu(subType, n, arg);
					}
					break;
				}
				case -29: {
					// Chat sub-messages: 0 logs and shows a bubble, 5 shows a bubble only, 1, 2
					// and 4 only log, with 4 also shown as help text, and 3 goes to
					// addChatMessage.
					byte subType = message.data().readByte();
					switch (subType) {
						case 0: {
							int id = message.data().readInt();
							String str = message.data().readUTF();
							// position just past the speaker prefix ending with ':'
							int skip = 0;
							// skip ends one past the first ':' and substring(skip + 1) also drops
							// the character after it: for "ab: hi" the colon is at index 2, skip
							// is 3 and the bubble gets "hi".
							for (short j = 0; j < str.length(); j++) {
								skip++;
								if (str.charAt(j) == ':') {
									break;
								}
							}
							GameMenu.getInstance().addMessage(subType, str);
							// The bubble appears only in modes -1 and 16, while addMessage logs
							// the full text in every mode.
							if (GameMenu.getInstance().mode == -1 || GameMenu.getInstance().mode == 16) {
								ChatBubble.show(id, str.substring(skip + 1));
							}
							break;
						}
						case 5: {
							int id = message.data().readInt();
							String str = message.data().readUTF();
							int skip = 0;
							for (short j = 0; j < str.length(); j++) {
								skip++;
								if (str.charAt(j) == ':') {
									break;
								}
							}
							ChatBubble.show(id, str.substring(skip + 1));
							break;
						}
						case 1:
						case 2:
						case 4: {
							String str = message.data().readUTF();
							GameMenu.getInstance().addMessage(subType, str);
							if (subType == 4) {
								GameMenu.helpLines = TextUtil.wrap(str, Screen.screenW - Camera.margin);
								GameMenu.messageIndex = 0;
								GameMenu.helpState = 1;
							}
							break;
						}
						case 3:
							GameMenu.getInstance().addChatMessage(message.data().readUTF(), message.data().readInt(), message.data().readUTF());
							break;
					}
					break;
				}
				case -56: {
					DialogManager.clear();
					// n picks the width of each entry's last field, a byte when 0 and an int
					// otherwise; each entry is int, byte, string, a boolean turned into 0 for true
					// and 1 for false, then that field.
					byte n = message.data().readByte();
					GameMenu.getInstance().entries = new Vector();
					while (message.data().available() > 0) {
						ChatTab chatTab = new ChatTab(message.data().readInt(), message.data().readByte(), message.data().readUTF(), message.data().readBoolean() ? 0 : 1, n == 0 ? (int) message.data().readByte() : message.data().readInt());
						GameMenu.getInstance().entries.addElement(chatTab);
					}
					GameMenu.getInstance().enterMode(19, 0);
					GameMenu.getInstance().tabIndex = (n);
					GameMenu.getInstance().softKeyLeft = null;
					// With no entries, mode 19 still opens but gets no middle key or scroll range.
					if (GameMenu.getInstance().entries.size() == 0) {
						break;
					}

					GameMenu.getInstance().middleKey = GameMenu.getInstance().chatButton;

					ScrollState.getInstance().setItems(GameMenu.getInstance().entries, ScrollState.defaultValue, GameMenu.panelHeight - 60);
					break;
				}
				case -31: {
					// friendLists[0] takes entries from subtypes 0, 1 and 2, friendLists[1] those
					// from subtype 4.
					byte subType = message.data().readByte();
					switch (subType) {
						case 0:
						case 2:
							while (message.data().available() > 0) {
								byte kind = message.data().readByte();
								// kind is read first; only kind 0 records carry the extra byte,
								// the others get -1.
								ChatTab chatTab = new ChatTab(message.data().readInt(), message.data().readByte(), message.data().readUTF(), kind, kind == 0 ? (int) message.data().readByte() : -1);
								GameMenu.getInstance().friendLists[0].addElement(chatTab);
							}
							break;
						case 1: {
							int F = message.data().readInt();
							byte kind = message.data().readByte();
							ChatTab b;
							// Removes only the first entry matching both id and kind.
							for (int j = 0; j < GameMenu.getInstance().friendLists[0].size(); j++) {
								b = (ChatTab) GameMenu.getInstance().friendLists[0].elementAt(j);
								if (b.id != F || b.kind != kind) {
									continue;
								}
								GameMenu.getInstance().friendLists[0].removeElementAt(j);
								break;
							}
							break;
						}
						case 3: {
							String str = message.data().readUTF();
							boolean accepted = message.data().readBoolean();
							if (accepted) {
								DialogManager.notice(str + " đã đồng ý kết bạn với bạn.");
							} else {
								DialogManager.notice(str + " đã từ chối yêu cầu kết bạn của bạn.");
							}
							break;
						}
						case 4:
							while (message.data().available() > 0) {
								// These records carry no kind; entries are built with -1 and flag
								// 0.
								ChatTab chatTab = new ChatTab(message.data().readInt(), -1, message.data().readUTF(), 0, message.data().readByte());
								GameMenu.getInstance().friendLists[1].addElement(chatTab);
							}
							break;
					}
					break;
				}
				case -32: {
					// Guild sub-messages; GameMenu.cameraRef holds the open guild's details and
					// animList the guild list.
					byte subType = message.data().readByte();
					switch (subType) {
						case 11:
							GameMenu.getInstance().showMessage(message.data().readUTF(), message.data().readUTF());
							break;
						case 8:
							GameMenu.animList.removeAllElements();
							while (message.data().available() > 0) {
								// List records carry six fields; the text and last two numbers of
								// each Guild are filled with null and 0.
								GameMenu.animList.addElement(new Guild(message.data().readShort(), message.data().readUTF(), message.data().readShort(), message.data().readShort(), message.data().readInt(), message.data().readInt(), null, 0, 0));
							}
							break;
						case 0:
							// The member array's length comes from the Guild constructor. A local
							// guildRole of 0 reads each member as int, string, byte, byte, any
							// other role as int, byte, string, byte, byte, so the record layout
							// follows the viewer's role; the remaining strings are notices.
							GameMenu.cameraRef = new Guild(message.data().readShort(), message.data().readUTF(), message.data().readShort(), message.data().readShort(), message.data().readInt(), message.data().readInt(), message.data().readUTF(), message.data().readShort(), message.data().readShort());
							for (int i = 0; i < GameMenu.cameraRef.members.length; i++) {
								if (Player.self().guildRole == 0) {
									GameMenu.cameraRef.members[i] = new ChatTab(message.data().readInt(), message.data().readUTF(), message.data().readByte(), message.data().readByte());
								} else {
									GameMenu.cameraRef.members[i] = new ChatTab(message.data().readInt(), message.data().readByte(), message.data().readUTF(), message.data().readByte(), message.data().readByte());
								}
							}
							GameMenu.cameraRef.notices.removeAllElements();
							while (message.data().available() > 0) {
								GameMenu.cameraRef.notices.addElement(message.data().readUTF());
							}
							ScrollState.getInstance().setCount(GameMenu.cameraRef.members.length, 18, GameMenu.panelHeight - 60, false);
							break;
						case 1:
							DialogManager.notice("Bạn đã thành lập đoàn thành công");
							MenuItem.open(GameMenu.getInstance().backButton.id, -1);
							Player.self().guildRole = (2);
							break;
						case 4: {
							int id = message.data().readInt();
							Player player = GameMenu.findPlayerById(id);
							if (player == null) {
								// An unknown inviter drops the whole message through return.
								return;
							}
							// Extra data means a reply to the local character's invitation;
							// without it this is an incoming invitation, answered through actions
							// 10 and 11 carrying the inviter id.
							if (message.data().available() > 0) {
								boolean dongY = message.data().readBoolean();
								if (dongY) {
									DialogManager.notice(player.name + " đã đồng ý gia nhập đoàn của bạn.");
								} else {
									DialogManager.notice(player.name + " đã từ chối gia nhập đoàn của bạn.");
								}
							} else {
								DialogManager.ask(player.name + " muốn mời bạn gia nhập đoàn. Bạn có đồng ý không?", new MenuItem(0, 10, id), new MenuItem(2, 11, id));
							}
							break;
						}
						case 7: {
							int id = message.data().readInt();
							byte kind = message.data().readByte();
							// Copies every member except the one matching both id and kind into an
							// array one shorter than before, copies again into a fresh members
							// array, and decrements memberCount on the list entry with the same
							// guild id.
							ChatTab[] t = new ChatTab[GameMenu.cameraRef.members.length - 1];
							int i = 0;
							for (int j = 0; j < GameMenu.cameraRef.members.length; j++) {
								if (id != GameMenu.cameraRef.members[j].id || kind != GameMenu.cameraRef.members[j].kind) {
									t[i++] = new ChatTab(GameMenu.cameraRef.members[j].id, GameMenu.cameraRef.members[j].kind, GameMenu.cameraRef.members[j].name, GameMenu.cameraRef.members[j].flag, GameMenu.cameraRef.members[j].value);
								}
							}
							GameMenu.cameraRef.memberCount = (t.length);
							GameMenu.cameraRef.members = new ChatTab[t.length];
							for (int j = 0; j < t.length; j++) {
								GameMenu.cameraRef.members[j] = new ChatTab(t[j].id, t[j].kind, t[j].name, t[j].flag, t[j].value);
							}
							for (int j = 0; j < GameMenu.animList.size(); j++) {
								if (GameMenu.cameraRef.id == ((Guild) GameMenu.animList.elementAt(j)).id) {
									((Guild) GameMenu.animList.elementAt(j)).memberCount--;
									break;
								}
							}
							DialogManager.notice("Bạn đã trục xuất thành công");
							break;
						}
						case 9: {
							byte count = message.data().readByte();
							// Three rows, each of count shorts, replace guildMembers.
							for (int i = 0; i < 3; i++) {
								GameMenu.guildMembers[i] = new int[count];
								for (int j = 0; j < count; j++) {
									GameMenu.guildMembers[i][j] = (message.data().readShort());
								}
							}
							break;
						}
						case 6:
							break;
						case 5:
							// The role returns to 0 and the cached details are dropped.
							Player.self().guildRole = 0;
							GameMenu.cameraRef = null;
							break;
					}
					break;
				}
				case -33: {
					// tabLists[0] holds wrapped plain lines and tabLists[1] ChatTab entries with
					// an id and wrapped lines, both wrapped to the panel width less 20.
					byte subType = message.data().readByte();
					switch (subType) {
						case 4: {
							byte kind = message.data().readByte();
							if (kind == 0) {
								// Kind 0 opens mode 9 by itself only when the menu is idle (mode
								// -1), the character is not in mode 5 and both tabs were empty
								// before this line.
								if (GameMenu.getInstance().mode == -1 && Player.self().mode != 5 && GameMenu.getInstance().tabLists[0].size() == 0 && GameMenu.getInstance().tabLists[1].size() == 0) {
									GameMenu.getInstance().enterMode(9, 0);
								}
								GameMenu.getInstance().tabLists[0].addElement(TextUtil.wrap(message.data().readUTF(), GameMenu.panelWidth - 20));
							} else {
								ChatTab chronicle = new ChatTab();
								chronicle.id = message.data().readInt();
								chronicle.lines.addElement(TextUtil.wrap(message.data().readUTF(), GameMenu.panelWidth - 20));
								GameMenu.getInstance().tabLists[1].addElement(chronicle);
							}
							// Outside mode 9, kinds 4 and 5 only set dirty, while any other kind
							// sets closing.
							if (GameMenu.getInstance().mode != 9) {
								if (kind != 4 && kind != 5) {
									GameMenu.getInstance().closing = (true);
								} else {
									GameMenu.getInstance().dirty = true;
								}
							}
							break;
						}
						case 3: {
							byte n = message.data().readByte();
							for (byte j = 0; j < n; j++) {
								GameMenu.getInstance().tabLists[0].addElement(TextUtil.wrap(message.data().readUTF(), GameMenu.panelWidth - 20));
							}
							while (message.data().available() > 0) {
								ChatTab chronicle = new ChatTab();
								chronicle.id = message.data().readInt();
								chronicle.lines.addElement(TextUtil.wrap(message.data().readUTF(), GameMenu.panelWidth - 20));
								GameMenu.getInstance().tabLists[1].addElement(chronicle);
							}
							GameMenu.getInstance().enterMode(9, 0);
							break;
						}
					}
					break;
				}
				case -16: {
					// Full detail for one item; slot 0 is inventory, 6 shopItems and 1 equipped,
					// any other slot is ignored. type selects the layout: 0, 1, 2, 3, 5 and 7 use
					// initOther with 17 fields plus quality, 4 uses initFull plus quality, 6
					// initSimple and 8 initBasic. Each branch swallows its own exceptions and
					// returns.
					byte slot = message.data().readByte();
					byte index = message.data().readByte();
					byte type = message.data().readByte();
					if (slot == 0) {
						try {
							switch (type) {
								case 3:
								case 0:
								case 2:
								case 1:
								case 7:
								case 5:
									Player.self().inventory[index].initOther(message.data().readShort(), message.data().readUTF(), message.data().readShort(), message.data().readByte(), message.data().readByte(), message.data().readByte(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readInt(), message.data().readInt(), message.data().readByte(), message.data().readByte(), message.data().readByte(), message.data().readShort(), message.data().readByte());
									Player.self().inventory[index].quality = message.data().readByte();
									break;
								case 4:
									Player.self().inventory[index].initFull(message.data().readShort(), message.data().readUTF(), message.data().readByte(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readByte(), message.data().readInt(), message.data().readInt(), message.data().readByte(), message.data().readByte(), message.data().readByte());
									Player.self().inventory[index].quality = message.data().readByte();
									break;
								case 6:
									Player.self().inventory[index].initSimple(message.data().readShort(), message.data().readUTF(), message.data().readByte(), message.data().readShort(), message.data().readByte(), message.data().readInt(), message.data().readInt(), message.data().readByte());
									break;
								case 8:
									Player.self().inventory[index].initBasic(message.data().readShort(), message.data().readUTF(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readInt(), message.data().readInt(), message.data().readByte(), message.data().readByte());
									break;
							}
							// subtype is set by the init call above, so the trailing description
							// is read only when that call left it other than -1.
							if (Player.self().inventory[index].subtype != -1) {
								Player.self().inventory[index].setDesc(message.data().readUTF(), message.data().readShort());
							}
							Player.self().inventory[index].buildLines(false);
							Player.self().inventory[index].visible = false;
						} catch (Exception e) {
						}
						return;
					}
					// Same type switch for a shop entry; the field widths passed to initBasic here
					// are not identical to the inventory branch, so each branch is matched to its
					// own container's record.
					if (slot == 6) {
						try {
							switch (type) {
								case 3:
								case 0:
								case 2:
								case 1:
								case 7:
								case 5:
									GameMenu.getInstance().shopItems[index].initOther(message.data().readShort(), message.data().readUTF(), message.data().readShort(), message.data().readByte(), message.data().readByte(), message.data().readByte(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readInt(), message.data().readInt(), message.data().readByte(), message.data().readByte(), message.data().readByte(), message.data().readShort(), message.data().readByte());
									GameMenu.getInstance().shopItems[index].quality = message.data().readByte();
									break;
								case 4:
									GameMenu.getInstance().shopItems[index].initFull(message.data().readShort(), message.data().readUTF(), message.data().readByte(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readByte(), message.data().readInt(), message.data().readInt(), message.data().readByte(), message.data().readByte(), message.data().readByte());
									GameMenu.getInstance().shopItems[index].quality = message.data().readByte();
									break;
								case 6:
									GameMenu.getInstance().shopItems[index].initSimple(message.data().readShort(), message.data().readUTF(), message.data().readByte(), message.data().readShort(), message.data().readByte(), message.data().readInt(), message.data().readInt(), message.data().readByte());
									break;
								case 8:
									GameMenu.getInstance().shopItems[index].initBasic(message.data().readShort(), message.data().readUTF(), message.data().readShort(), message.data().readShort(), message.data().readByte(), message.data().readInt(), message.data().readInt(), message.data().readByte(), message.data().readByte());
									break;
							}
							if (GameMenu.getInstance().shopItems[index].subtype != -1) {
								GameMenu.getInstance().shopItems[index].setDesc(message.data().readUTF(), message.data().readShort());
							}
							GameMenu.getInstance().shopItems[index].buildLines(false);
							GameMenu.getInstance().shopItems[index].visible = false;
						} catch (Exception e) {
						}
						return;
					}
					if (slot == 1) {
						try {
							switch (type) {
								case 3:
								case 0:
								case 2:
								case 1:
								case 7:
								case 5:
									Player.self().equipped[index].initOther(message.data().readShort(), message.data().readUTF(), message.data().readShort(), message.data().readByte(), message.data().readByte(), message.data().readByte(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readInt(), message.data().readInt(), message.data().readByte(), message.data().readByte(), message.data().readByte(), message.data().readShort(), message.data().readByte());
									// Equipped detail also refreshes the character's look: types
									// 0, 1 and 2 copy look into armor, heavenly and helmet, and
									// type 4 below copies it into armband.
									switch (Player.self().equipped[index].type) {
										case 0:
											GameMenu.getInstance();
											Player.self().armorLook = Player.self().equipped[index].look;
											break;

										case 1:
											GameMenu.getInstance();
											Player.self().heavenlyLook = Player.self().equipped[index].look;
											break;

										case 2:
											GameMenu.getInstance();
											Player.self().helmetLook = Player.self().equipped[index].look;
											break;
									}
									Player.self().equipped[index].quality = message.data().readByte();
									break;
								case 4:
									Player.self().equipped[index].initFull(message.data().readShort(), message.data().readUTF(), message.data().readByte(), message.data().readShort(), message.data().readByte(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readByte(), message.data().readInt(), message.data().readInt(), message.data().readByte(), message.data().readByte(), message.data().readByte());
									GameMenu.getInstance();
									Player.self().armbandLook = Player.self().equipped[index].look;
									Player.self().equipped[index].quality = message.data().readByte();
									break;
								case 6:
									Player.self().equipped[index].initSimple(message.data().readShort(), message.data().readUTF(), message.data().readByte(), message.data().readShort(), message.data().readByte(), message.data().readInt(), message.data().readInt(), message.data().readByte());
									break;
								case 8:
									Player.self().equipped[index].initBasic(message.data().readShort(), message.data().readUTF(), message.data().readShort(), message.data().readShort(), message.data().readByte(), message.data().readInt(), message.data().readInt(), message.data().readByte(), message.data().readByte());
									break;
							}
							if (Player.self().equipped[index].subtype != -1) {
								Player.self().equipped[index].setDesc(message.data().readUTF(), message.data().readShort());
							}
							Player.self().equipped[index].buildLines(false);
							Player.self().equipped[index].visible = false;
						} catch (Exception e) {
						}
						return;
					}
					break;
				}
				case -4:
					// Rebuilds the NPC list; each Npc gets the list size before it is added, so
					// the first byte argument runs 0, 1, 2 in arrival order.
					Npc.all.removeAllElements();
					while (message.data().available() > 0) {
						int size = Npc.all.size();
						Npc.all.addElement(new Npc((byte) size, message.data().readByte(), message.data().readByte(), message.data().readUTF()));
					}
					break;
				case -19: {
					byte index = message.data().readByte();
					// The question's yes action 1 carries index.
					DialogManager.ask(message.data().readUTF(), new MenuItem(0, 1, index));
					break;
				}
				case -51: {
					String str = message.data().readUTF();
					// Kept for the action 17 handler of the question opened below.
					pendingTitle = message.data().readUTF();
					DialogManager.ask(str, new MenuItem(0, 17, -1));
					break;
				}
				case -18: {
					// Item movement between inventory, equipped, panels and the store; after any
					// subtype dialogs are cleared and refreshed.
					byte subType = message.data().readByte();
					switch (subType) {
						case 0: {
							// i is the equipped slot, negative when no earlier item is handed
							// back: i = -3 targets slot 3 and leaves lastItem as newly
							// constructed, while i = 3 first copies the current slot 3 item into
							// lastItem.
							int i = message.data().readByte();
							byte l = message.data().readByte();

							ItemInfo lastItem = new ItemInfo();
							if (i >= 0) {
								lastItem.copyFrom(Player.self().equipped[i]);
							}
							if (i < 0) {
								i = -i;
							}

							Player.self().equipped[i].copyFrom(Player.self().inventory[l]);
							// The equipped copy always starts at level 0.
							Player.self().equipped[i].level = 0;
							Player.self().equipped[i].buildLines(false);

							// From slot 8 upward one unit is taken from a stack, e.g. inventory
							// level 5 becomes 4; otherwise the inventory slot is emptied.
							if (i >= 8 && Player.self().inventory[l].level > 1) {
								Player.self().inventory[l].level--;
							} else {
								Player.self().inventory[l].reset();
							}
							// The item taken off goes into the same inventory slot, and the middle
							// key switches to equipPanel if that slot is the one selected on side
							// 1.
							if (lastItem.itemId != -1) {
								Player.self().inventory[l].copyFrom(lastItem);
								Player.self().inventory[l].buildLines(false);
								if (GameMenu.getInstance().selectedSlot == l && GameMenu.getInstance().focusSide == 1) {
									GameMenu.getInstance().middleKey = GameMenu.getInstance().equipPanel;
								}
							}

							// The new item's type decides what follows: looks for 0, 1, 2 and 4,
							// the -58 flag for type 4 with values[0] above 0, the target for 6 and
							// weaponId from spriteId for 7.
							switch (Player.self().equipped[i].type) {
								case 0:
									GameMenu.getInstance();
									Player.self().armorLook = Player.self().equipped[i].look;
									break;

								case 1:
									GameMenu.getInstance();
									Player.self().heavenlyLook = Player.self().equipped[i].look;
									break;

								case 2:
									GameMenu.getInstance();
									Player.self().helmetLook = Player.self().equipped[i].look;
									break;

								case 4:
									GameMenu.getInstance();
									Player.self().armbandLook = Player.self().equipped[i].look;
									if (GameMenu.flagBe && Player.self().equipped[i].values[0] > 0) {
										GameMenu.flagBe = false;
									}
									break;
								case 6:
									Player.self().setTarget(Player.self().equipped[i].itemId, Player.self().equipped[i].enhanceLevel);
									break;
								case 7:
									Player.self().weaponId = (Player.self().equipped[i].spriteId);
									break;
							}

							Player.self().inventory[l].visible = false;
							Player.self().equipped[i].visible = false;
							break;
						}
						case 1: {
							// Takes equipped idx off into inventory i; an existing type 8 stack in
							// i gets one more level before copyFrom runs.
							byte i = message.data().readByte();
							byte idx = message.data().readByte();
							if (Player.self().inventory[i].itemId != -1 && Player.self().inventory[i].type == 8) {
								Player.self().inventory[i].level++;
							}
							Player.self().inventory[i].copyFrom(Player.self().equipped[idx]);
							// Removing a type 0 item clears armorLook to -1; slot 7 clears
							// weaponId and slot 6 the target.
							if (Player.self().equipped[idx].type == 0) {
								GameMenu.getInstance();
								Player.self().armorLook = -1;
							}
							Player.self().inventory[i].buildLines(false);
							Player.self().equipped[idx].reset();
							if (idx == 7) {
								Player.self().weaponId = -1;
							} else if (idx == 6) {
								Player.self().setTarget(-1, 0);
							}
							// Drops the middle key when the selected equipped slot (side 0) is now
							// empty.
							if (GameMenu.getInstance().selectedSlot == idx && GameMenu.getInstance().focusSide == 0) {
								if (Player.self().equipped[idx].itemId == -1) {
									GameMenu.getInstance().middleKey = null;
								}
							}
							Player.self().inventory[i].visible = false;
							Player.self().equipped[idx].visible = false;
							break;
						}
						case 4: {
							// Copies GameMenu.inventory[i], a panel entry, into each listed
							// inventory slot; type 8 copies take an extra count byte each.
							byte i = message.data().readByte();
							while (message.data().available() > 0) {
								byte n2 = message.data().readByte();
								Player.self().inventory[n2].copyFrom(GameMenu.getInstance().inventory[i]);
								if (Player.self().inventory[n2].type == 8) {
									Player.self().inventory[n2].level = message.data().readByte();
								}
								Player.self().inventory[n2].buildLines(false);
							}
							break;
						}
						case 3: {
							byte i = message.data().readByte();
							while (message.data().available() > 0) {
								byte n2 = message.data().readByte();
								Player.self().inventory[n2].copyFrom(GameMenu.getInstance().shopItems[i]);
								if (Player.self().inventory[n2].type == 8) {
									Player.self().inventory[n2].level = message.data().readByte();
								}
								Player.self().inventory[n2].buildLines(false);
							}
							break;
						}
						case 2: {
							// The first currency gain is added first, then a type 8 stack gets its
							// new count (0 empties it) and any other type is emptied.
							byte i = message.data().readByte();
							Player.self().currency[0] += message.data().readInt();

							if (Player.self().inventory[i].type == 8) {
								Player.self().inventory[i].level = message.data().readByte();
								if (Player.self().inventory[i].level == 0) {
									Player.self().inventory[i].reset();
								}
							} else {
								Player.self().inventory[i].reset();
							}
							break;
						}
						case 5: {
							DialogManager.clear();
							// Transfer between store and inventory. Store indices are absolute
							// across pages of 40 and are reduced by tabIndex * 40 to index
							// shopItems: tabIndex 2 and index 85 give 5. l is the amount taken
							// from a stack, 0 when the whole item moves.
							byte slot = message.data().readByte();
							int P1 = message.data().readUnsignedByte();
							int arg = message.data().readUnsignedByte();
							byte l = 0;
							if (message.data().available() > 0) {
								l = message.data().readByte();
							}
							if (slot == 6) {
								int xz = arg - GameMenu.getInstance().tabIndex * 40;
								int level = Player.self().inventory[P1].level;
								Player.self().inventory[P1].copyFrom(GameMenu.getInstance().shopItems[xz]);
								Player.self().inventory[P1].buildLines(false);
								// The inventory level becomes the moved amount plus what it held,
								// e.g. 3 held and 2 moved give 5, while the store entry loses 2
								// and is emptied at 0.
								if (l != 0) {
									GameMenu.getInstance().shopItems[xz].level -= l;
									Player.self().inventory[P1].level = l + level;
									if (GameMenu.getInstance().shopItems[xz].level == 0) {
										GameMenu.getInstance().shopItems[xz].reset();
									}
								} else {
									GameMenu.getInstance().shopItems[xz].reset();
								}
								Player.self().inventory[P1].visible = false;
								GameMenu.getInstance().shopItems[xz].visible = false;
							} else {
								// Opposite direction: P1 is the store index and arg the inventory
								// slot, and Cache.update runs afterwards.
								int pI = P1 - GameMenu.getInstance().tabIndex * 40;
								int qS = GameMenu.getInstance().shopItems[pI].level;
								GameMenu.getInstance().shopItems[pI].copyFrom(Player.self().inventory[arg]);
								GameMenu.getInstance().shopItems[pI].buildLines(false);
								if (l != 0) {
									Player.self().inventory[arg].level -= l;
									GameMenu.getInstance().shopItems[pI].level = l + qS;
									if (Player.self().inventory[arg].level == 0) {
										Player.self().inventory[arg].reset();
									}
								} else {
									Player.self().inventory[arg].reset();
								}
								Cache.update();
								Player.self().inventory[arg].visible = false;
								GameMenu.getInstance().shopItems[pI].visible = false;
							}

							break;
						}
					}
					// Runs after every subtype, including unknown ones.
					DialogManager.clear();
					DialogManager.refresh();
					break;
				}
				case -25: {
					// Look change of a visible player: subtypes 0, 1, 2 and 4 set armor, heavenly,
					// helmet and armband looks, 6 its target and 7 its weapon; an unknown player
					// ends the message.
					int n = message.data().readInt();
					Player player = GameMenu.findPlayerById(n);
					if (player == null) {
						return;
					}
					byte subType = message.data().readByte();
					switch (subType) {
						case 4:
							player.armbandLook = message.data().readByte();
							break;
						case 2:
							player.helmetLook = message.data().readByte();
							break;
						case 0:
							player.armorLook = message.data().readByte();
							break;
						case 1:
							player.heavenlyLook = message.data().readByte();
							break;
						case 6:
							player.setTarget(message.data().readByte(), message.data().readByte());
							break;
						case 7:
							player.weaponId = message.data().readShort();
							break;
					}
					break;
				}
				case -13: {
					int n = message.data().readInt();
					Player player = GameMenu.findPlayerById(n);
					if (player == null) {
						return;
					}
					// Going online adds effect 60 at the player's position tagged -n; going
					// offline removes effect 60 for n.
					player.online = message.data().readBoolean();
					if (player.online) {
						GameMenu.effectList.addElement(new SpriteEffect(60, player.x, player.y, -n));
					} else {
						SpriteEffect.removeEffect(60, n);
					}
					break;
				}
				case -9: {
					byte subType = message.data().readByte();
					// n is an unsigned byte index into GameMenu.bosses, and values past the array
					// end the message.
					int n = message.data().readUnsignedByte();
					if (n < 0 || n >= GameMenu.bosses.length) {
						return;
					}

					boolean display = true;
					// display is false when the boss lies more than one screen width or height
					// from the local character: with screenW 240 and x 500 only boss x from 260 to
					// 740 counts, and only then is floating text or a death sprite added.
					if (GameMenu.bosses[n].x < Player.self().x - Screen.screenW || GameMenu.bosses[n].x > Player.self().x + Screen.screenW || GameMenu.bosses[n].y < Player.self().y - Screen.screenH || GameMenu.bosses[n].y > Player.self().y + Screen.screenH) {
						display = false;
					}

					switch (subType) {
						case 2:
							GameMenu.bosses[n].state = 1;
							// Even indices face 1 and odd ones -1.
							GameMenu.bosses[n].dir = (n % 2 == 0 ? 1 : -1);
							GameMenu.bosses[n].frame = 0;
							GameMenu.bosses[n].targetId = -1;
							break;
						case 3:
							GameMenu.bosses[n].targetId = message.data().readInt();
							// State 4 is kept; any other state becomes 7 when the boss gets a
							// target.
							if (GameMenu.bosses[n].state != 4) {
								GameMenu.bosses[n].state = 7;
							}
							GameMenu.bosses[n].frame = 0;
							break;
						case 4: {
							int n2 = message.data().readInt();
							// Loss is old hp minus new hp: 120 to 90 shows "-30", no change shows
							// "miss".
							int lost = GameMenu.bosses[n].hp - n2;
							if (display) {
								if (lost == 0) {
									Sprite.addText("miss", ScreenLayout.missColors[0], ScreenLayout.missColors[1], GameMenu.bosses[n].x, GameMenu.bosses[n].y - GameMenu.bosses[n].labelOffset, 0, -2);
								} else {
									Sprite.addText("-" + lost, ScreenLayout.damageColors[0], ScreenLayout.damageColors[1], GameMenu.bosses[n].x, GameMenu.bosses[n].y - GameMenu.bosses[n].labelOffset, 0, -2);
								}
							}
							GameMenu.bosses[n].hp = n2;

							// The local character targets a boss as its negated index, so
							// -targetId compares with n; a boss hit while not that target enters
							// state 4 and snaps back to homeX when homeX is nonzero.
							if (n != -Player.self().targetId) {
								GameMenu.bosses[n].state = 4;
								if (GameMenu.bosses[n].homeX != 0) {
									GameMenu.bosses[n].x = GameMenu.bosses[n].homeX;
								}
							}
							GameMenu.bosses[n].frame = 0;
							// Optional knock-back distance, with knockTime 400.
							if (message.data().available() > 0) {
								GameMenu.bosses[n].knockX = message.data().readShort();
								GameMenu.bosses[n].knockTime = 400;
							}
							break;
						}
						case 5:
							// Death clears lockedSlot when the boss was the local target, then
							// every remaining record adds a drop to Cache.entries; a drop whose id
							// is not -1 also carries a name.
							if (-Player.self().targetId == n) {
								GameMenu.lockedSlot = -1;
							}
							GameMenu.bosses[n].knockX = -1;
							if (display) {
								GameMenu.animations.addElement(new Sprite(GameMenu.bosses[n].x, GameMenu.bosses[n].y, 1, 0));
							}
							while (message.data().available() > 0) {
								Cache.entries.addElement(new Cache(message.data().readShort(), message.data().readShort(), GameMenu.bosses[n].y, n, message.data().readShort()));
								if (((Cache) Cache.entries.lastElement()).id != -1) {
									((Cache) Cache.entries.lastElement()).name = (message.data().readUTF());
								}
							}
							// After the drops are queued the boss entry is reset and a new target
							// is picked.
							GameMenu.resetBoss(n);
							GameMenu.cycleTarget(0);
							break;
					}
					break;
				}
				case -47:
					Player.self().hp = message.data().readShort();
					Player.self().maxHp = message.data().readShort();
					Player.self().mp = message.data().readShort();
					Player.self().maxMp = message.data().readShort();
					break;
				case -26: {
					byte subType = message.data().readByte();
					// Trade sub-messages; myTradeState and otherTradeState go to 1 on subtype 5
					// and 2 on subtype 3, done true meaning the local side and false the partner.
					switch (subType) {
						case 3: {
							boolean done = message.data().readBoolean();
							if (done) {
								GameMenu.getInstance().middleKey = GameMenu.getInstance().tradeLockButton;
								GameMenu.getInstance().myTradeState = 2;
							} else {
								GameMenu.getInstance().otherTradeState = 2;
							}
							break;
						}
						case 0: {
							int n = message.data().readInt();
							Player player = GameMenu.findPlayerById(n);
							if (player == null) {
								return;
							}
							// Trailing data marks a reply to the local request: in mode 6
							// request(4) is sent without reading it, otherwise true opens the
							// trade. Without data it is an incoming request, handed to MenuItem
							// action 5 while npcLines exists or in mode 6, else asked with actions
							// 4 and 5.
							if (message.data().available() > 0) {
								if (Player.self().mode == 6) {
									ActionSender.getInstance().request(4);
								} else if (message.data().readBoolean()) {
									GameMenu.getInstance().openTrade();
								} else {
									DialogManager.notice(player.name + " đã từ chối giao dịch với bạn.");
								}
							} else if (GameMenu.npcLines != null || Player.self().mode == 6) {
								MenuItem.open(5, n);
							} else {
								DialogManager.ask(player.name + " muốn giao dịch với bạn. Bạn có đồng ý không?", new MenuItem(0, 4, n), new MenuItem(2, 5, n));
							}
							break;
						}
						case 4:
							DialogManager.notice(message.data().readUTF() + " đã hủy bỏ giao dịch với bạn.");
							MenuItem.open(GameMenu.getInstance().backButton.id, -1);
							break;
						case 1: {
							byte i = message.data().readByte();
							// Indices below the own grid's length are the local side, copied from
							// an inventory slot; higher ones are the partner's side at i minus
							// that length, sent in full like -16.
							if (i < GameMenu.getInstance().slotGrid[0].length) {
								byte slot = message.data().readByte();
								byte count = message.data().readByte();
								GameMenu.getInstance().slotGrid[0][i].copyFrom(Player.self().inventory[slot]);
								// A stack moves count units: inventory level 5 and count 2 leave 3
								// behind, while count 5 empties the slot; non-stackable items
								// always empty their inventory slot.
								if (Player.self().inventory[slot].type == 8 && count >= 1) {
									GameMenu.getInstance().slotGrid[0][i].level = count;
									if (Player.self().inventory[slot].level == count) {
										Player.self().inventory[slot].reset();
									} else {
										Player.self().inventory[slot].level -= count;
									}
								}
								GameMenu.getInstance().slotGrid[0][i].buildLines(false);
								if (Player.self().inventory[slot].type != 8) {
									Player.self().inventory[slot].reset();
								}
								Player.self().inventory[slot].visible = false;
							} else {
								byte count = message.data().readByte();
								int other = i - GameMenu.getInstance().slotGrid[0].length;
								byte type = message.data().readByte();
								switch (type) {
									case 3:
									case 0:
									case 2:
									case 1:
									case 7:
									case 5:
										GameMenu.getInstance().slotGrid[1][other].initOther(message.data().readShort(), message.data().readUTF(), message.data().readShort(), message.data().readByte(), message.data().readByte(), message.data().readByte(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readInt(), message.data().readInt(), message.data().readByte(), message.data().readByte(), message.data().readByte(), message.data().readShort(), message.data().readByte());
										GameMenu.getInstance().slotGrid[1][other].quality = message.data().readByte();
										break;
									case 4:
										GameMenu.getInstance().slotGrid[1][other].initFull(message.data().readShort(), message.data().readUTF(), message.data().readByte(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readByte(), message.data().readInt(), message.data().readInt(), message.data().readByte(), message.data().readByte(), message.data().readByte());
										GameMenu.getInstance().slotGrid[1][other].quality = message.data().readByte();
										break;
									case 6:
										GameMenu.getInstance().slotGrid[1][other].initSimple(message.data().readShort(), message.data().readUTF(), message.data().readByte(), message.data().readShort(), message.data().readByte(), message.data().readInt(), message.data().readInt(), message.data().readByte());
										break;
									case 8:
										GameMenu.getInstance().slotGrid[1][other].initBasic(message.data().readShort(), message.data().readUTF(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readInt(), message.data().readInt(), message.data().readByte(), message.data().readByte());
										// For the partner's type 8 item the count byte read
										// earlier becomes its level.
										GameMenu.getInstance().slotGrid[1][other].level = count;
										break;
								}
								if (GameMenu.getInstance().slotGrid[1][other].subtype != -1) {
									GameMenu.getInstance().slotGrid[1][other].setDesc(message.data().readUTF(), message.data().readShort());
								}
								GameMenu.getInstance().slotGrid[1][other].buildLines(false);
							}
							break;
						}
						case 2: {
							byte i = message.data().readByte();
							if (i < GameMenu.getInstance().slotGrid[0].length) {
								byte slot = message.data().readByte();
								int p1 = 0;
								// Taking back an own item adds its level to what the inventory
								// slot held: 2 held and 3 returned give 5, and an empty slot adds
								// 0.
								if (Player.self().inventory[slot].itemId != -1) {
									p1 = Player.self().inventory[slot].level;
								}
								Player.self().inventory[slot].copyFrom(GameMenu.getInstance().slotGrid[0][i]);
								Player.self().inventory[slot].level += p1;
								GameMenu.getInstance().slotGrid[0][i].reset();
							} else {
								int other = i - GameMenu.getInstance().slotGrid[0].length;
								GameMenu.getInstance().slotGrid[1][other].reset();
							}
							break;
						}
						case 8:
							// The partner's offered amount, added to currency[0] when subtype 6
							// reports success.
							GameMenu.getInstance().cursorPos[1] = message.data().readInt();
							break;
						case 7:
							// The final check offers actions 6 and 7.
							DialogManager.ask("Kiểm tra vật phẩm và xác nhận giao dịch", new MenuItem("Đồng ý", 6, -1), new MenuItem("Hủy bỏ", 7, -1));
							break;
						case 6:
							DialogManager.notice("Giao dịch thành công");
							// Adds the amount stored by subtype 8 and reopens the back button's
							// menu.
							Player.self().currency[0] += GameMenu.getInstance().cursorPos[1];
							MenuItem.open(GameMenu.getInstance().backButton.id, -1);
							break;
						case 5: {
							boolean done = message.data().readBoolean();
							if (done) {
								GameMenu.getInstance().middleKey = GameMenu.getInstance().tradeConfirmButton;
								GameMenu.getInstance().myTradeState = 1;
							} else {
								GameMenu.getInstance().otherTradeState = 1;
							}
							break;
						}
					}
					break;
				}
				case -39: {
					byte subType = message.data().readByte();
					String str = message.data().readUTF();
					// When data follows, the text is inserted at the front of the NPC dialogue
					// with the selected nearby NPC as speaker and mode 101 offers actions 34 and
					// 35; otherwise a dialog offers 13 and 14, both carrying subType.
					if (message.data().available() > 0) {
						int speakerId = ((Npc) PartyMember.nearby.elementAt(PartyMember.selectedIndex)).uid;
						GameMenu.npcLines.insertElementAt(new ChatBubble(0, speakerId, str), 0);
						GameMenu.getInstance().middleKey = null;
						GameMenu.getInstance().softKeyLeft = new MenuItem("Đồng ý", 34, subType);
						GameMenu.getInstance().rightKey = new MenuItem("Từ chối", 35, subType);
						GameMenu.getInstance().mode = 101;
					} else {
						DialogManager.ask(str, new MenuItem("Đồng ý", 13, subType), new MenuItem("Từ chối", 14, subType));
					}
					break;
				}
				case -46:
					GameMenu.entries2 = new Vector();
					while (message.data().available() > 0) {
						GameMenu.entries2.addElement(new ChatBubble(message.data().readUTF(), message.data().readUTF(), message.data().readUTF()));
					}
					// Scroll range and list button are set only for a non-empty list of
					// three-string entries.
					if (GameMenu.entries2.size() > 0) {
						ScrollState.getInstance().setCount(GameMenu.entries2.size(), 25, GameMenu.panelHeight - 30, false);
						GameMenu.getInstance().middleKey = GameMenu.getInstance().listButton;
					}
					break;
				case -42: {
					DialogManager.clear();
					byte n = message.data().readByte();
					// Values of 50 and above address equipped[n - 50], the same index plus 50
					// convention as the quick slots; the short goes into lastUse and enhanceLevel
					// rises by one.
					if (n >= 50) {
						Player.self().equipped[n - 50].lastUse = message.data().readShort();
						Player.self().equipped[n - 50].enhanceLevel++;
						Player.self().equipped[n - 50].buildLines(false);
					} else {
						Player.self().inventory[n].lastUse = (message.data().readShort());
						Player.self().inventory[n].enhanceLevel++;
						Player.self().inventory[n].buildLines(false);
					}
					DialogManager.notice("Bạn đã cường hóa thành công");
					break;
				}
				case -22: {
					// Sub-messages for attackValues, the skill list, and GameMenu.buffs.
					byte subType = message.data().readByte();
					switch (subType) {
						case 0: {
							if (GameMenu.getInstance().attackValues == null) {
								return;
							}
							// Progress ints arrive in array order, one per skill; nothing is read
							// when no skill array exists.
							int length = GameMenu.getInstance().attackValues.length;
							for (int i = 0; i < length; i++) {
								GameMenu.getInstance().attackValues[i].progress = message.data().readInt();
							}
							break;
						}
						case 1:
							if (GameMenu.getInstance().attackValues != null) {
								// Appends one skill by copying into an array one longer, fills the
								// last entry from 14 fields plus a label when iconId is not -1,
								// then re-sorts; a trailing boolean updates online.
								Animation[] TS = new Animation[GameMenu.getInstance().attackValues.length + 1];
								for (byte i = 0; i < GameMenu.getInstance().attackValues.length; i++) {
									TS[i] = (GameMenu.getInstance().attackValues[i]);
								}
								TS[TS.length - 1] = new Animation(message.data().readUnsignedByte(), message.data().readUTF(), message.data().readByte(), message.data().readByte(), message.data().readShort(), message.data().readUnsignedByte(), message.data().readInt(), message.data().readInt(), message.data().readUnsignedByte(), message.data().readShort(), message.data().readShort(), message.data().readByte(), message.data().readByte(), message.data().readByte());
								if (TS[TS.length - 1].iconId != -1) {
									TS[TS.length - 1].setLabel(message.data().readUTF(), message.data().readShort());
								} else {
									TS[TS.length - 1].setLabel(null, -1);
								}

								GameMenu.getInstance().attackValues = new Animation[TS.length];
								for (byte x = 0; x < TS.length; x++) {
									GameMenu.getInstance().attackValues[x] = TS[x];
								}

								GameMenu.sortArmy();
								if (message.data().available() > 0) {
									Player.self().online = (message.data().readBoolean());
								}
							}
							break;
						case 2: {
							byte n = message.data().readByte();
							// Skill n gets a new progressMax, progress back to 0, level plus one
							// and a new effectValue.
							GameMenu.getInstance().attackValues[n].progressMax = message.data().readInt();
							GameMenu.getInstance().attackValues[n].progress = 0;
							GameMenu.getInstance().attackValues[n].level++;
							GameMenu.getInstance().attackValues[n].effectValue = message.data().readShort();
							break;
						}
						case 3: {
							byte count = message.data().readByte();
							// A count of 0 returns and keeps the current buffs; buff records read
							// a signed byte where skills have an unsigned one in sixth place, and
							// their two ints are fixed at 0.
							if (count == 0) {
								return;
							}
							GameMenu.buffs = new Animation[count];
							for (int i = 0; i < GameMenu.buffs.length; i++) {
								GameMenu.buffs[i] = new Animation(message.data().readUnsignedByte(), message.data().readUTF(), message.data().readByte(), message.data().readByte(), message.data().readShort(), message.data().readByte(), 0, 0, message.data().readUnsignedByte(), message.data().readShort(), message.data().readShort(), message.data().readByte(), message.data().readByte(), message.data().readByte());
								if (GameMenu.buffs[i].iconId != -1) {
									GameMenu.buffs[i].setLabel(message.data().readUTF(), message.data().readShort());
								} else {
									GameMenu.buffs[i].setLabel(null, -1);
								}
							}
							GameMenu.sortBuffs();
							if (GameMenu.buffs != null && GameMenu.buffs.length > 0) {
								GameMenu.getInstance().showBuffs();
							}
							break;
						}
						case 4: {
							int id = message.data().readUnsignedByte();
							// Builds an array one shorter without the buff whose id matches,
							// copying each entry, then copies again and re-sorts.
							Animation[] rest = new Animation[GameMenu.buffs.length - 1];
							int k = 0;
							for (int i = 0; i < GameMenu.buffs.length; i++) {
								if (id != GameMenu.buffs[i].id) {
									rest[k++] = GameMenu.buffs[i].copy();
								}
							}
							GameMenu.buffs = new Animation[rest.length];
							for (int i = 0; i < rest.length; i++) {
								GameMenu.buffs[i] = rest[i].copy();
							}
							GameMenu.sortBuffs();
							break;
						}
					}
					break;
				}
				case -7:
					// Has its own catch, so a failure here prints this label instead of the type
					// and ends the message.
					try {
						byte subType = message.data().readByte();
						switch (subType) {
							case 0:
								readNewChar(message);
								break;
							case 1: {
								int n = message.data().readInt();
								Player player = GameMenu.findPlayerById(n);
								if (player == null && player != Player.self()) {
									return;
								}
								// Removal resets the nearby selection and picks a new target.
								PartyMember.selectedIndex = -1;
								PartyMember.nearby.removeElement(player);
								GameMenu.mapPlayers.removeElement(player);
								GameMenu.cycleTarget(0);
								break;
							}
							case 13:
							case 2: {
								// Subtypes 2 and 13 set the local hp and mp to 0 and mode 6,
								// remove the job+45 and job+50 effects and stop auto-move. In map
								// state 101 the game marks exiting; otherwise 13 shows a notice
								// with action 189 and 2 offers actions 21 and 22.
								Player player = Player.self();
								Player.self().mp = 0;
								player.hp = (0);
								DialogManager.clear();
								GameMenu.lockedSlot = (-1);
								Player.self().mode = 6;
								SpriteEffect.removeEffect(Player.self().job + 45, Player.self().id);
								SpriteEffect.removeEffect(Player.self().job + 50, Player.self().id);
								MenuItem.open(GameMenu.getInstance().backButton.id, -1);
								if (GameMenu.getInstance().autoClose) {
									GameMenu.getInstance().setAutoMove(false);
								}
								if (Camera.mapState == 101) {
									GameMenu.getInstance().selectedSlot = 0;
									GameMenu.getInstance().exiting = (true);
								} else if (subType == 13) {
									DialogManager.notice("Bạn đã thua", new MenuItem(0, 189, -1));
								} else {
									DialogManager.ask("Bạn muốn hồi sinh?            (Bình thường: -2% epx, Mất phí: -5NKB)", new MenuItem("Bình thường", 21, -1), new MenuItem("Mất phí", 22, -1));
								}
								break;
							}
							case 3: {
								short newHp = message.data().readShort();
								// Loss is old hp minus the new short, 0 showing "miss"; mode 4 is
								// entered unless in mode 5, an optional knock-back gets knockTime
								// 500, and auto-move stops.
								int lost = Player.self().hp - newHp;
								if (lost == 0) {
									Sprite.addText("miss", 1309697, ScreenLayout.missColors[1], Player.self().x, Player.self().y - Player.self().labelOffset, -2, -1);
								} else {
									Sprite.addText("-" + lost, ScreenLayout.damageColors[0], ScreenLayout.damageColors[1], Player.self().x, Player.self().y - Player.self().labelOffset, -2, -1);
								}

								Player.self().hp = newHp;
								if (Player.self().mode != 5) {
									Player.self().mode = 4;
									Player.self().attackFrame = 0;
									SpriteEffect.removeEffect(Player.self().job + 45, Player.self().id);
									SpriteEffect.removeEffect(Player.self().job + 50, Player.self().id);
								}
								if (message.data().available() > 0) {
									Player.self().knockX = (message.data().readShort());
									Player.self().knockTime = (500);
								}
								if (GameMenu.getInstance().autoClose) {
									GameMenu.getInstance().setAutoMove(false);
								}
								break;
							}
							case 4: {
								int n = message.data().readInt();
								short damage = message.data().readShort();
								Player player = GameMenu.findPlayerById(n);
								if (player == null) {
									return;
								}
								// Text appears only when isNearBoss accepts the player's position,
								// and a nonzero hit removes effect 60 from it; hp drops by damage
								// and setAction(-1, -1, 4) starts its hit state.
								if (GameMenu.isNearBoss(player.x, player.y)) {
									if (damage == 0) {
										Sprite.addText("miss", ScreenLayout.damageColors[0], ScreenLayout.damageColors[1], player.x, player.y - player.labelOffset, -1, -1);
									} else {
										Sprite.addText("-" + damage, ScreenLayout.damageColors[0], ScreenLayout.damageColors[1], player.x, player.y - player.labelOffset, -1, -1);
										SpriteEffect.removeEffect(60, player.id);
									}
								}
								if (player.mode != 5) {
									player.attackFrame = 0;
								}
								player.hp -= damage;
								player.setAction(-1, -1, 4);
								if (message.data().available() > 0) {
									player.knockX = (message.data().readShort());
									player.knockTime = (400);
								}
								break;
							}
							case 5: {
								int n = message.data().readInt();
								Player player = GameMenu.findPlayerById(n);
								if (player != null) {
									player.setAction(-1, -1, 6);
								}
								break;
							}
							case 9: {
								int n = message.data().readInt();
								Player player = GameMenu.findPlayerById(n);
								if (player != null) {
									player.castSkill(message.data().readByte(), message.data().readUnsignedByte(), message.data().readInt(), message.data().readByte());
								}
								break;
							}
							case 8: {
								// skillIndexOf maps the skill id to an attackValues index, and -1
								// ends the message. An optional short adds exp; lastUse starts the
								// cooldown and the skill's cost is taken from mp and shown.
								GameMenu.skillHit = message.data().readBoolean();
								int j = GameMenu.skillIndexOf(message.data().readUnsignedByte());
								if (j == -1) {
									return;
								}
								if (message.data().available() > 0) {
									short gain = message.data().readShort();
									Player.self().exp += gain;
									Sprite.addText("+" + gain, 16316569, 0, Player.self().x + Player.self().scale * 5, Player.self().y - Player.self().labelOffset, 1, -1);
								}
								GameMenu.getInstance().attackValues[j].lastUse = System.currentTimeMillis();
								Player.self().mp -= GameMenu.getInstance().attackValues[j].cost;
								Sprite.addText("-" + GameMenu.getInstance().attackValues[j].cost, 270582, 16777215, Player.self().x - Player.self().scale * 5, Player.self().y - Player.self().labelOffset, -1, -1);
								break;
							}
							case 10:
								// Uses the skill whose index sits in the quick slot at action,
								// guarded so the slot exists, holds a value and that value indexes
								// attackValues.
								if (GameMenu.getInstance().action >= 0 && GameMenu.getInstance().action < GameMenu.getInstance().slotIds.length && GameMenu.getInstance().slotIds[GameMenu.getInstance().action] != -1 && GameMenu.getInstance().slotIds[GameMenu.getInstance().action] < GameMenu.getInstance().attackValues.length) {
									GameMenu.getInstance().attackValues[GameMenu.getInstance().slotIds[GameMenu.getInstance().action]].lastUse = System.currentTimeMillis();
									Player.self().mp -= GameMenu.getInstance().attackValues[GameMenu.getInstance().slotIds[GameMenu.getInstance().action]].cost;
									Sprite.addText("-" + GameMenu.getInstance().attackValues[GameMenu.getInstance().slotIds[GameMenu.getInstance().action]].cost, 270582, 16777215, Player.self().x - Player.self().scale * 5, Player.self().y - Player.self().labelOffset, -1, -1);
									// A trailing int names a player target with targetType and a
									// spawned effect; without it the last active effect's lastUse
									// is refreshed, and targetId -1000 with the skill id as
									// targetType marks a use without target.
									if (message.data().available() > 0) {
										int n = message.data().readInt();
										Player player = GameMenu.findPlayerById(n);
										if (player == null) {
											return;
										}
										Player.self().targetId = (n);
										Player.self().targetType = (message.data().readUnsignedByte());
										SpriteEffect.spawn(Player.self().targetType, SpriteEffect.getLabelPos(Player.self().id), SpriteEffect.getAnchor(n), n, -1);
									} else {
										if (GameMenu.getInstance().activeEffects.size() > 0) {
											((Animation) GameMenu.getInstance().activeEffects.lastElement()).lastUse = System.currentTimeMillis();
										}
										Player.self().targetId = (-1000);
										Player.self().targetType = (GameMenu.getInstance().attackValues[GameMenu.getInstance().slotIds[GameMenu.getInstance().action]].id);
									}
								}
								break;
							case 11: {
								int n = message.data().readInt();

								Player player = GameMenu.findPlayerById(n);
								if (player == null) {
									return;
								}

								byte t = message.data().readByte();
								byte targetTimer = message.data().readByte();
								// -1000 is passed when no target id follows, the same marker used
								// for the local character.
								if (message.data().available() > 0) {
									player.castSkill(-1, t, message.data().readInt(), targetTimer);
								} else {
									player.castSkill(-1, t, -1000, targetTimer);
								}
								break;
							}
							case 12: {
								int n = message.data().readInt();
								// The local character is moved at once and stops moving; for
								// others the last queued cell is overwritten so the walk ends
								// there, or the position is set directly when no cells are queued.
								if (n == Player.self().id) {
									GameMenu.getInstance().moving = false;
									Player.self().x = message.data().readShort();
									Player.self().y = message.data().readShort();
									break;
								}
								Player player = GameMenu.findPlayerById(n);
								if (player == null) {
									return;
								}
								if (player.cells.size() == 0) {
									player.x = message.data().readShort();
									player.y = message.data().readShort();
								} else {
									((Cell) player.cells.lastElement()).x = message.data().readShort();
									((Cell) player.cells.lastElement()).y = message.data().readShort();
								}
								player.moved = true;
								break;
							}
							case 6: {
								int n = message.data().readInt();
								Player player = GameMenu.findPlayerById(n);
								// A visible player enters mode 7 with hp, mp and exp from the
								// message and hitTime set to now.
								if (player != null) {
									player.mode = 7;
									player.moved = true;
									player.hp = message.data().readShort();
									player.mp = message.data().readShort();
									player.exp = message.data().readInt();
									player.hitTime = System.currentTimeMillis();
								}
								break;
							}
							case 7:
								// The local character enters mode 3 with hp, max hp, mp, max mp
								// and exp in that order.
								Player.self().mode = 3;
								Player.self().moved = true;
								Player.self().hp = message.data().readShort();
								Player.self().maxHp = message.data().readShort();
								Player.self().mp = message.data().readShort();
								Player.self().maxMp = message.data().readShort();
								Player.self().exp = message.data().readInt();
								Player.self().hitTime = System.currentTimeMillis();
								DialogManager.refresh();
								break;
						}
					} catch (Exception e) {
						System.out.println("GlobalMessageHandler_loadUser: ERROR=");
					}
					break;
				case -15: {
					// Each read method consumes the rest of the data; subtypes 2 to 6 and 8 then
					// open the panel named by the subtype, while 7 opens none.
					byte subType = message.data().readByte();
					switch (subType) {
						case 0:
							Player.self().loadInventory(message.data());
							break;
						case 1:
							Player.self().loadEquipment(message.data());
							break;
						case 2:
						case 4:
							GameMenu.getInstance().readItemPanel(message.data());
							GameMenu.getInstance().showPanel(subType);
							DialogManager.clear();
							break;
						case 3:
							GameMenu.getInstance().readNpcShop(message.data());
							GameMenu.getInstance().showPanel(subType);
							DialogManager.clear();
							break;
						case 5:
							GameMenu.getInstance().readStorage(message.data());
							GameMenu.getInstance().showPanel(subType);
							DialogManager.clear();
							break;
						case 6:
							GameMenu.getInstance().readExchange(message.data());
							GameMenu.getInstance().showPanel(subType);
							DialogManager.clear();
							break;
						case 7:
							GameMenu.getInstance().readInfo(message.data());
							DialogManager.clear();
							break;
						case 8:
							GameMenu.getInstance().readGiftList(message.data());
							GameMenu.getInstance().showPanel(subType);
							DialogManager.clear();
							break;
					}
					break;
				}
				case -72: {
					byte subType = message.data().readByte();
					switch (subType) {
						case 0: {
							byte kind = message.data().readByte();
							// Subtype 0 loads map objects of one kind from the stream; subtype 1
							// calls the same loader with no stream and true for that kind, then
							// picks a new target.
							GameMenu.loadMapObjects(message.data(), false, kind);
							break;
						}
						case 1:
							GameMenu.loadMapObjects(null, true, message.data().readByte());
							GameMenu.cycleTarget(0);
							break;
					}
					break;
				}
				case -71: {
					// Store sub-messages using shopItems as the store's entries.
					DialogManager.clear();
					byte subType = message.data().readByte();
					switch (subType) {
						case 0: {
							for (byte j = 0; j < 3; j++) {
								// Three unsigned counts, then shopItems is replaced by ten new
								// entries filled in arrival order.
								GameMenu.getInstance().storeCounts[j] = message.data().readUnsignedByte();
							}
							GameMenu.getInstance().shopItems = new ItemInfo[10];
							for (short j = 0; j < GameMenu.getInstance().shopItems.length; j++) {
								GameMenu.getInstance().shopItems[j] = new ItemInfo();
							}
							int slot = 0;
							while (message.data().available() > 0) {
								byte type = message.data().readByte();
								// A type of -1 leaves the entry empty but still advances slot;
								// store records leave out fields the -16 layouts carry, passed
								// here as 0.
								if (type != -1) {
									switch (type) {
										case 0:
										case 1:
										case 2:
										case 3:
										case 5:
										case 7:
											GameMenu.getInstance().shopItems[slot].initOther(message.data().readShort(), message.data().readUTF(), message.data().readShort(), message.data().readByte(), message.data().readByte(), message.data().readByte(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readInt(), 0, (byte) 0, (byte) 0, message.data().readByte(), message.data().readShort(), message.data().readByte());
											break;
										case 4:
											GameMenu.getInstance().shopItems[slot].initFull(message.data().readShort(), message.data().readUTF(), message.data().readByte(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readByte(), message.data().readInt(), 0, (byte) 0, (byte) 0, message.data().readByte());
											break;
										case 6:
											GameMenu.getInstance().shopItems[slot].initSimple(message.data().readShort(), message.data().readUTF(), message.data().readByte(), message.data().readShort(), message.data().readByte(), message.data().readInt(), 0, message.data().readByte());
											break;
										case 8:
											GameMenu.getInstance().shopItems[slot].initBasic(message.data().readShort(), message.data().readUTF(), message.data().readShort(), message.data().readShort(), message.data().readShort(), message.data().readInt(), 0, message.data().readByte(), message.data().readByte());
											break;
									}
									GameMenu.getInstance().shopItems[slot].state = message.data().readByte();
									// Expiry text gets a prefix here and in subtype 1 but is
									// stored as sent in subtype 4.
									GameMenu.getInstance().shopItems[slot].expiryText = "Hết hạn: " + message.data().readUTF();
									if (GameMenu.getInstance().shopItems[slot].subtype != -1) {
										GameMenu.getInstance().shopItems[slot].setDesc(message.data().readUTF(), message.data().readShort());
									}
								}
								slot++;
							}
							GameMenu.getInstance().layoutStore();
							GameMenu.getInstance().enterMode(24, 0);
							// Store keys appear only when the first entry holds an item.
							if (GameMenu.getInstance().shopItems[0].itemId != -1) {
								GameMenu.getInstance().middleKey = GameMenu.getInstance().storeUseButton;
								GameMenu.getInstance().softKeyLeft = GameMenu.getInstance().storeMenuButton;
								break;
							}
							GameMenu.getInstance().middleKey = null;
							GameMenu.getInstance().softKeyLeft = null;
							break;
						}
						case 1: {
							// Moves inventory item from into store entry to with price and expiry,
							// subtracting an unsigned fee byte from currency[1]. A trailing count
							// splits a stack, e.g. level 5 and count 2 leave 3; a single item or a
							// missing count empties the inventory slot.
							byte from = message.data().readByte();
							byte to = message.data().readByte();
							GameMenu.getInstance().shopItems[to].copyFrom(Player.self().inventory[from]);
							GameMenu.getInstance().shopItems[to].prices[0] = message.data().readInt();
							GameMenu.getInstance().shopItems[to].expiryText = "Hết hạn: " + message.data().readUTF();
							Player.self().currency[1] -= message.data().readUnsignedByte();
							if (message.data().available() > 0) {
								byte count = message.data().readByte();
								if (Player.self().inventory[from].level > 1) {
									Player.self().inventory[from].level -= count;
									if (Player.self().inventory[from].level == 0) {
										Player.self().inventory[from].reset();
									}
									GameMenu.getInstance().shopItems[to].level = count;
								} else {
									Player.self().inventory[from].reset();
								}
							} else {
								Player.self().inventory[from].reset();
							}
							if (Player.self().inventory[from].itemId == -1) {
								GameMenu.getInstance().middleKey = null;
							}
							GameMenu.getInstance().shopItems[to].state = 1;
							GameMenu.getInstance().shopItems[to].buildLines(true);
							GameMenu.getInstance().storeSelection = 0;
							break;
						}
						case 2:
							GameMenu.getInstance().shopItems[message.data().readByte()].reset();
							GameMenu.getInstance().middleKey = null;
							break;
						case 3:
							for (int j = 0; j < GameMenu.getInstance().shopItems.length; j++) {
								GameMenu.getInstance().shopItems[j].reset();
							}
							GameMenu.getInstance().middleKey = null;
							break;
						case 4: {
							// Price, expiry, state and a signed fee byte, then mode 24 reopens at
							// scroll 0 with the store keys.
							byte slot = message.data().readByte();
							GameMenu.getInstance().shopItems[slot].prices[0] = message.data().readInt();
							GameMenu.getInstance().shopItems[slot].expiryText = message.data().readUTF();
							GameMenu.getInstance().shopItems[slot].state = message.data().readByte();
							Player.self().currency[1] -= message.data().readByte();
							GameMenu.getInstance().shopItems[slot].buildLines(false);
							GameMenu.getInstance().shopItems[slot].visible = false;
							GameMenu.getInstance().enterMode(24, 0);
							GameMenu.getInstance().storeScroll = 0;
							GameMenu.getInstance().middleKey = GameMenu.getInstance().storeUseButton;
							GameMenu.getInstance().softKeyLeft = GameMenu.getInstance().storeMenuButton;
							GameMenu.getInstance().rightKey = GameMenu.getInstance().backButton;
							DialogManager.clear();
							break;
						}
						case 5:
							GameMenu.getInstance().readListing(message.data());
							DialogManager.clear();
							GameMenu.getInstance().enterMode(23, GameMenu.getInstance().tabIndex);
							GameMenu.getInstance().select(0, 0);
							break;
						case 6: {
							// The first entry with itemId costs count times prices[0] from
							// currency[0], e.g. 3 at 100 costs 300; a stack above 1 loses count
							// units and is emptied at 0 or below, anything else is emptied, and
							// storeBusy is released even when nothing matched.
							int itemId = message.data().readInt();
							byte count = message.data().readByte();
							int j = 0;
							int length = GameMenu.getInstance().shopItems.length;
							while (j < length) {
								if (GameMenu.getInstance().shopItems[j].itemId != itemId) {
									j++;
									continue;
								}
								Player.self().currency[0] -= count * GameMenu.getInstance().shopItems[j].prices[0];
								if (GameMenu.getInstance().shopItems[j].type == 8 && GameMenu.getInstance().shopItems[j].level > 1) {
									GameMenu.getInstance().shopItems[j].level -= count;
									if (GameMenu.getInstance().shopItems[j].level <= 0) {
										GameMenu.getInstance().shopItems[j].reset();
									}
								} else {
									GameMenu.getInstance().shopItems[j].reset();
								}
								break;
							}
							GameMenu.getInstance().storeBusy = false;
							DialogManager.clear();
							break;
						}
					}
					break;
				}
				case -52: {
					int n = message.data().readInt();
					Player player = GameMenu.findPlayerById(n);
					if (player != null) {
						// setAction gets the two bytes and -1 as its third value.
						player.setAction(message.data().readByte(), message.data().readByte(), -1);
					}
					break;
				}
				case -44:
					// The destination name comes from mapNames at mapLinks[mapIndex][2]; yes sends
					// action 16.
					DialogManager.ask("Chuyển đến " + GameMenu.getInstance().mapNames[GameMenu.getInstance().mapLinks[GameMenu.getInstance().mapIndex][2]] + " bạn sẽ tốn " + message.data().readInt() + " vàng. Bạn có đồng ý không", new MenuItem(0, 16, -1));
					break;
				case -41: {
					byte subType = message.data().readByte();
					// Only subtype 0 is handled: every column of trainValues except the last two
					// gets the same byte in rows 0 and 1, then mode 11 opens with action 15 on the
					// middle key.
					if (subType == 0) {
						DialogManager.clear();
						for (int j = 0; j < GameMenu.trainValues[0].length - 2; j++) {
							GameMenu.trainValues[0][j] = GameMenu.trainValues[1][j] = message.data().readByte();
						}
						GameMenu.getInstance().enterMode(11, 0);
						GameMenu.getInstance().softKeyLeft = null;
						GameMenu.getInstance().rightKey = null;
						GameMenu.getInstance().middleKey = new MenuItem(0, 15, -1);
					}
					break;
				}
				case -37: {
					DialogManager.clear();
					byte subType = message.data().readByte();
					items = new Vector();
					while (message.data().available() > 0) {
						// Each string becomes an ItemInfo for the list, and a choice sends action
						// 12 with subType.
						items.addElement(new ItemInfo(message.data().readUTF()));
					}
					Dialog.showList("Chọn", null, new MenuItem(0, 12, subType), null, items);
					break;
				}
				case -36: {
					byte subType = message.data().readByte();
					String str = message.data().readUTF();
					byte kind = message.data().readByte();
					// Input dialog with action 65 carrying subType; kind is passed through to
					// open.
					DialogManager.inputDialog.open(str, new MenuItem(0, 65, subType), kind);
					DialogManager.activeDialog = DialogManager.inputDialog;
					break;
				}
				case -20: {
					short id = message.data().readShort();
					int pos = Cache.indexOf(id);
					// Unknown drop ids end the message.
					if (pos == -1) {
						return;
					}
					Cache cache = (Cache) Cache.entries.elementAt(pos);
					String str = null;
					// readUTF needs a two-byte length prefix, so more than one byte left means
					// text to float above the drop with state 2; exactly one byte left sets state
					// 0 without reading it; nothing left starts the collect animation from frame
					// 0.
					if (message.data().available() > 1) {
						str = message.data().readUTF();
					} else if (message.data().available() > 0) {
						cache.state = 0;
						return;
					}
					if (str != null) {
						cache.state = 2;
						Sprite.addText(str, 16777215, 0, cache.x, cache.y - 10, 0, -1);
						return;
					}
					cache.frame = 0;
					cache.collect();
					break;
				}
				case -14:
					// One byte per quick slot, in slot order.
					for (byte j = 0; j < GameMenu.getInstance().slotIds.length; j++) {
						GameMenu.getInstance().slotIds[j] = message.data().readByte();
					}
					break;
				case -11:
					handleUpdatePoint(message);
					break;
				case -10:
					// The login screen closes before the character record is read.
					AppHelper.closeLogin();
					readPlayerData(message);
					break;
				case -8: {
					// Map change. Drops, animations and effects are cleared only when GameMenu is
					// the current screen; mapPlayers and nearby are emptied or created before
					// readNewChar, which adds to both.
					Dialog.modal = false;
					players = null;
					GameMenu.getInstance().exiting = false;
					if (DialogManager.currentScreen instanceof GameMenu) {
						Cache.entries.removeAllElements();
						GameMenu.animations.removeAllElements();
						GameMenu.effectList.removeAllElements();
						PartyMember.selectedIndex = -1;
						Sprite.active = false;
						MenuItem.open(GameMenu.getInstance().backButton.id, -1);
					}
					PartyMember.nearby.removeAllElements();
					players = null;
					Player.self().x = message.data().readShort();
					Player.self().y = message.data().readShort();
					// The new position also becomes the spawn point.
					Player.spawnX = Player.self().x;
					Player.spawnY = Player.self().y;
					// The extra 10 on partyState is dropped on every map change.
					if (Player.self().partyState >= 10) {
						Player.self().partyState -= 10;
					}
					Player.self().mode = 3;
					Player.self().ready = true;
					if (GameMenu.mapPlayers == null) {
						GameMenu.mapPlayers = new Vector();
					} else {
						GameMenu.mapPlayers.removeAllElements();
					}
					if (PartyMember.nearby == null) {
						PartyMember.nearby = new Vector();
					} else {
						PartyMember.nearby.removeAllElements();
					}
					PartyMember.selectedIndex = -1;
					// A short count of characters, each read by readNewChar.
					short charCount = message.data().readShort();
					for (int j = 0; j < charCount; j++) {
						readNewChar(message);
					}
					byte templateCount = message.data().readByte();
					templates = new Enemy[templateCount];
					for (byte j = 0; j < templateCount; j++) {
						templates[j] = new Enemy();
						// Template fields in order: id, name, kind, hp int, bonus, speed, size and
						// attack type, move frames as a count byte then bytes, width, height,
						// attack frames the same way, then images.
						templates[j].templateId = message.data().readByte();
						templates[j].name = message.data().readUTF();
						templates[j].kind = message.data().readByte();
						templates[j].baseHp = message.data().readInt();
						templates[j].bonus = message.data().readByte();
						templates[j].speed = message.data().readByte();
						templates[j].size = message.data().readByte();
						templates[j].attackType = message.data().readByte();
						templates[j].moveFrames = new int[message.data().readByte()];
						for (byte k = 0; k < templates[j].moveFrames.length; k++) {
							templates[j].moveFrames[k] = message.data().readByte();
						}
						templates[j].width = message.data().readByte();
						templates[j].height = message.data().readByte();
						templates[j].attackFrames = new int[message.data().readByte()];
						for (byte k = 0; k < templates[j].attackFrames.length; k++) {
							templates[j].attackFrames[k] = message.data().readByte();
						}
						templates[j].images = new Image[message.data().readByte()];
						for (int k = 0; k < templates[j].images.length; k++) {
							// Each image is a short length followed by that many bytes, decoded by
							// Image.createImage.
							byte[] bs = new byte[message.data().readShort()];
							message.data().read(bs);
							templates[j].images[k] = Image.createImage(bs, 0, bs.length);
						}
					}
					// mapState is the last field of the message.
					Camera.mapState = message.data().readByte();
					resetGame();
					GameMenu.getInstance().refreshMap();
					// moving and dirty both start false on the new map.
					GameMenu.getInstance().moving = false;
					GameMenu.getInstance().dirty = false;
					break;
				}
			}
		} catch (Exception e) {
			System.out.println("onMessage ERROR=" + message.type);
		}

	}

	/**
	 * A plain notice with no follow-up action, unlike showDisconnected.
	 */
	public void showConnectError() {
		DialogManager.notice("Không thể kết nối, kiểm tra đường truyền");
	}

	public void showDisconnected() {
		// The notice's confirm carries MenuItem action 20.
		DialogManager.notice("Mất kết nối", new MenuItem(0, 20, -1));
	}

	/**
	 * Camera reset, viewport layout, dialog clear and Timer.timer at 0, in that order; -8 calls it
	 * after mapState is set.
	 */
	public static void resetGame() {
		Camera.getInstance().reset();
		GameMenu.getInstance().layoutViewport();
		DialogManager.clear();
		Timer.timer = (0);
	}

	/**
	 * finishLoading runs before the id check, so loading ends even when the record is for another
	 * id, in which case nothing more is read. Fields follow in a fixed order, then free points,
	 * realm stats sized by the existing array, the skill list and the online flag.
	 */
	private static void readPlayerData(NetMessage message) throws IOException {
		int n4 = message.data().readInt();
		AppHelper.finishLoading();
		if (n4 != Player.self().id) {
			return;
		}
		Player.self().moved = (true);
		Player.self().cultivation = (message.data().readByte());
		Player.self().hp = (message.data().readShort());
		Player.self().maxHp = (message.data().readShort());
		Player.self().mp = (message.data().readShort());
		Player.self().maxMp = (message.data().readShort());
		Player.self().potential = (message.data().readByte());
		Player.self().skillPoints = (message.data().readByte());
		Player.self().exp = (message.data().readInt());
		Player.self().maxExp = (message.data().readInt());
		Player.self().level = (message.data().readUnsignedByte());
		Player.self().currency[0] = (message.data().readInt());
		Player.self().currency[1] = (message.data().readInt());
		Player.self().guildRole = (message.data().readByte());
		Player.self().direction = (message.data().readByte());

		Player.self().setTarget(message.data().readByte(), message.data().readByte());

		// Both point entries get the same value, as the stat columns do in -54.
		GameMenu.getInstance().freePoints[0] = GameMenu.getInstance().freePoints[1] = message.data().readShort();
		for (byte n5 = 0; n5 < GameMenu.getInstance().realmStats.length; n5++) {
			GameMenu.getInstance().realmStats[n5] = (message.data().readByte());
		}
		byte n6 = message.data().readByte();
		GameMenu.getInstance().attackValues = new Animation[n6];
		for (int n7 = 0; n7 < GameMenu.getInstance().attackValues.length; ++n7) {
			GameMenu.getInstance().attackValues[n7] = new Animation(message.data().readUnsignedByte(), message.data().readUTF(), message.data().readByte(), message.data().readByte(), message.data().readShort(), message.data().readUnsignedByte(), message.data().readInt(), message.data().readInt(), message.data().readUnsignedByte(), message.data().readShort(), message.data().readShort(), message.data().readByte(), message.data().readByte(), message.data().readByte());
			if (GameMenu.getInstance().attackValues[n7].iconId != -1) {
				GameMenu.getInstance().attackValues[n7].setLabel(message.data().readUTF(), message.data().readShort());
			} else {
				GameMenu.getInstance().attackValues[n7].setLabel(null, -1);
			}
		}

		// Skills are sorted before the trailing online flag is read; only the read order matters
		// here.
		GameMenu.sortArmy();

		Player.self().online = (message.data().readBoolean());

		// With exactly one skill, it is placed into quick slot 4 and that is sent through
		// setSlot(4, 0).
		if (GameMenu.getInstance().attackValues.length == 1) {
			GameMenu.getInstance().selectedSlot = (0);
			GameMenu.getInstance().tabIndex = (2);
			GameMenu.getInstance().assignSlot(4);
			ActionSender.getInstance().setSlot(4, 0);
		}
	}

	/**
	 * Reads one map character. uid is the mapPlayers size before the add, so it equals the
	 * character's later index there: with 3 characters present the new one gets uid 3. It joins
	 * nearby before its fields are read and mapPlayers after all of them.
	 */
	private static void readNewChar(NetMessage message) {
		try {
			Player player = new Player();
			player.x = (message.data().readShort());
			player.y = (message.data().readShort());
			// Every map character gets the same drawing width and label offset.
			player.spriteW = (36);
			player.labelOffset = (40);
			player.partyRole = (0);
			player.uid = (GameMenu.mapPlayers.size());
			PartyMember.nearby.addElement(player);
			player.id = (message.data().readInt());
			player.partyState = (message.data().readByte());
			player.hp = (message.data().readShort());
			player.name = (message.data().readUTF());
			player.job = (message.data().readByte());
			player.cultivation = (message.data().readByte());
			player.gender = (message.data().readByte());
			player.level = (message.data().readByte());
			player.armorLook = (message.data().readByte());
			player.heavenlyLook = (message.data().readByte());
			player.helmetLook = (message.data().readByte());
			player.armbandLook = (message.data().readByte());
			player.potential = (message.data().readByte());
			player.skillPoints = (message.data().readByte());
			player.weaponId = (message.data().readShort());
			player.guildRole = (message.data().readByte());
			player.direction = (message.data().readByte());

			player.setTarget(message.data().readByte(), message.data().readByte());
			player.scale = (1);
			// Mode 7 and an empty cell queue; -7 subtype 12 later overwrites the last cell of this
			// queue.
			player.mode = 7;
			player.cells = (new Vector());
			GameMenu.mapPlayers.addElement(player);
		} catch (Exception e) {
			System.out.println("addNewChar Error");
		}
	}

	/**
	 * ignore keeps the subtype so the error line can show which sub-message failed.
	 */
	private static void handleUpdatePoint(final NetMessage this_update) {
		byte ignore = -1;
		try {
			final byte subType1 = this_update.data().readByte();
			ignore = subType1;
			switch (subType1) {
				case -14: { // eating is still on cooldown
					byte slot = this_update.data().readByte();
					int n = this_update.data().readInt();
					DialogManager.notice("Bạn chỉ có thể ăn sau " + n + " s nữa");
					// Backdates lastUse so the remaining wait equals n seconds: cooldown 30 and n
					// 12 give now minus 18000 ms, so 18 of the 30 seconds count as spent.
					Player.self().inventory[slot].lastUse = (System.currentTimeMillis() - (Player.self().inventory[slot].cooldown - n) * 1000);
					break;
				}
				case -13:
					// Points are reset and hp and mp refilled to their new maxima.
					GameMenu.getInstance().freePoints[0] = GameMenu.getInstance().freePoints[1] = this_update.data().readShort();
					Player.self().hp = Player.self().maxHp = this_update.data().readShort();
					Player.self().mp = Player.self().maxMp = this_update.data().readShort();
					break;
				case -11:
					// Copies column 0 back into column 1 of every stat row and freePoints[0] into
					// freePoints[1].
					for (byte b = 0; b < GameMenu.getInstance().statValues.length; ++b) {
						GameMenu.getInstance().statValues[b][1] = GameMenu.getInstance().statValues[b][0];
					}
					GameMenu.getInstance().freePoints[1] = GameMenu.getInstance().freePoints[0];
					break;
				case -10:
					GameMenu.getInstance().freePoints[0] = GameMenu.getInstance().freePoints[1] = (this_update.data().readShort());
					break;
				case -9:
					Player.self().job = (this_update.data().readByte());
					break;
				case -8:
					Player.self().cultivation = (this_update.data().readByte());
					for (byte b = 0; b < GameMenu.getInstance().realmStats.length; ++b) {
						GameMenu.getInstance().realmStats[b] = (this_update.data().readByte());
					}
					break;
				case -7:
					// More than 10 forces direction 4; dropping to 10 or less turns direction 4
					// into 1: 11 gives 4, a later 9 gives 1, while other directions are left
					// alone.
					GameMenu.coinCount = this_update.data().readByte();
					if (GameMenu.coinCount > 10) {
						Player.self().direction = 4;
					}
					if ((GameMenu.coinCount <= 10) && Player.self().direction == 4) {
						Player.self().direction = 1;
					}
					break;
				case -6: {
					int n = this_update.data().readInt();
					int n2 = this_update.data().readUnsignedByte();
					// The local character takes item n2; for anyone else effect n2 is removed.
					if (n == Player.self().id) {
						GameMenu.getInstance().takeItem(n2, true);
					} else {
						SpriteEffect.removeEffect(n2, n);
					}
					break;
				}
				case -5:
					break;
				case -4: {
					short i = this_update.data().readShort();
					// Adds the short to exp and floats it above the character.
					Player.self().exp += i;
					Sprite.addText("+" + i, 13603843, 0, Player.self().x + Player.self().scale * 5, Player.self().y - Player.self().labelOffset, 1, -1);
					break;
				}
				case -3: {
					int n = this_update.data().readInt();
					Player.self().currency[1] += n;
					// Zero shows "0" here, whereas the currency[0] case below prints "+0" because
					// it tests >= 0.
					Sprite.addText((n > 0 ? "+" : "") + n, 1047299, 0, Player.self().x + Player.self().scale * 5, Player.self().y - Player.self().labelOffset, 2, -2);
					break;
				}
				case -2: {
					int n = this_update.data().readInt();
					Player.self().currency[0] += n;
					Sprite.addText((n >= 0 ? "+" : "") + n, 16578818, 11752752, Player.self().x + Player.self().scale * 5, Player.self().y - Player.self().labelOffset, 1, -2);
					break;
				}
				case -1: // level up
					DialogManager.notice("Chúc mừng bạn đã lên cấp " + (Player.self().level + 1) + ". Hãy nhấn phím trái để mở menu->Nhân vật->Tiềm năng để cộng điểm tiềm năng");
					// The notice shows level + 1 because level rises only after the fields are
					// read; exp restarts at 0 and hp and mp are refilled to the new maxima.
					GameMenu.getInstance().freePoints[0] = GameMenu.getInstance().freePoints[1] = this_update.data().readShort();
					Player.self().maxHp = this_update.data().readShort();
					Player.self().maxMp = this_update.data().readShort();

					Player.self().maxExp = this_update.data().readInt();
					Player.self().exp = 0;
					Player.self().level++;
					Player.self().hp = (Player.self().maxHp);
					Player.self().mp = (Player.self().maxMp);
					break;
				case 0: {
					int n = this_update.data().readInt();
					// n of 0 or less is boss -n, bounds checked, shown only near, and not clamped.
					// The local character is clamped to 0..maxHp, e.g. 90 of 100 healed by 25 ends
					// at 100; other players are clamped only at 0.
					if (n <= 0) {
						if (-n >= GameMenu.bosses.length) {
							return;
						}
						short i = this_update.data().readShort();
						if (GameMenu.isNearBoss(GameMenu.bosses[-n].x, GameMenu.bosses[-n].y)) {
							Sprite.addText(String.valueOf(i), ScreenLayout.damageColors[0], ScreenLayout.damageColors[1], GameMenu.bosses[-n].x, GameMenu.bosses[-n].y - GameMenu.bosses[-n].labelOffset, 0, -1);
						}
						GameMenu.bosses[-n].hp += i;
						break;
					}
					if (n == Player.self().id) {
						short i = this_update.data().readShort();
						Sprite.addText((i > 0 ? "+" : "") + i, ScreenLayout.damageColors[0], ScreenLayout.damageColors[1], Player.self().x, Player.self().y - Player.self().labelOffset, i > 0 ? -2 : 2, -1);
						Player.self().hp += i;
						if (Player.self().hp > Player.self().maxHp) {
							Player.self().hp = (Player.self().maxHp);
						}
						if (Player.self().hp < 0) {
							Player.self().hp = (0);
						}
						break;
					}
					Player player = GameMenu.findPlayerById(n);
					if (player == null) {
						break;
					}
					short i = this_update.data().readShort();
					player.hp += i;
					if (player.hp < 0) {
						player.hp = (0);
					}
					break;
				}
				case 2: {
					int n = this_update.data().readInt();
					// n of 0 or less adds to boss -n's bonus, the local id to potential, any other
					// visible player to gainedPoints.
					if (n <= 0) {
						byte i = this_update.data().readByte();
						GameMenu.bosses[-n].bonus += i;
						break;
					}
					if (n == Player.self().id) {
						Player.self().potential += this_update.data().readByte();
						break;
					}
					Player player = GameMenu.findPlayerById(n);
					if (player != null) {
						player.gainedPoints += this_update.data().readByte();
					}
					break;
				}
				case 3: {
					int n = this_update.data().readInt();
					byte n2 = this_update.data().readByte();
					// Bosses toggle stunned and set the icon to 2; for any positive n the icon is
					// 1; a value of 0 or less sets -1 in both paths.
					if (n <= 0) {
						if (n2 <= 0) {
							GameMenu.statusIcon = (-1);
							GameMenu.bosses[-n].stunned = false;
						} else {
							GameMenu.statusIcon = (2);
							GameMenu.bosses[-n].stunned = true;
						}
						break;
					}
					if (n2 <= 0) {
						GameMenu.statusIcon = (-1);
					} else {
						GameMenu.statusIcon = (1);
					}
					break;
				}
				case 4: {
					int n = this_update.data().readInt();
					byte n2 = this_update.data().readByte();
					// Bosses get slowed and stunned together; only the local character's id
					// changes the icon.
					if (n <= 0) {
						if (n2 <= 0) {
							GameMenu.bosses[-n].slowed = false;
							GameMenu.bosses[-n].stunned = false;
						} else {
							GameMenu.bosses[-n].slowed = true;
							GameMenu.bosses[-n].stunned = true;
						}
						break;
					}
					if (Player.self().id == n) {
						if (n2 <= 0) {
							GameMenu.statusIcon = (-1);
						} else {
							GameMenu.statusIcon = (2);
						}
					}
					break;
				}
				case 7:
					// Raises max hp and pulls hp down when it now exceeds it; a negative value
					// shrinks the maximum.
					Player.self().maxHp += this_update.data().readShort();
					if (Player.self().hp > Player.self().maxHp) {
						Player.self().hp = (Player.self().maxHp);
					}
					break;
				case 8:
					Player.self().maxMp += this_update.data().readShort();
					if (Player.self().mp > Player.self().maxMp) {
						Player.self().mp = (Player.self().maxMp);
					}
					break;
				case 16: {
					int n = this_update.data().readInt();
					// Mp change for the local character or a visible player, clamped only at the
					// top.
					if (n == Player.self().id) {
						short i = this_update.data().readShort();
						Sprite.addText((i > 0 ? "+" : "") + i, 270582, 16777215, Player.self().x, Player.self().y - Player.self().labelOffset, i > 0 ? -1 : 1, -1);
						Player.self().mp += i;
						if (Player.self().mp > Player.self().maxMp) {
							Player.self().mp = (Player.self().maxMp);
						}
						break;
					}
					Player player = GameMenu.findPlayerById(n);
					if (player == null) {
						break;
					}
					short i = this_update.data().readShort();
					player.mp += i;
					if (player.mp > player.maxMp) {
						player.mp = (player.maxMp);
					}
					break;
				}
				case 29: {
					int n = this_update.data().readInt();
					byte n2 = this_update.data().readByte();
					// Bosses toggle slowed only; the local character's icon becomes 0 or -1.
					if (n <= 0) {
						if (n2 <= 0) {
							GameMenu.bosses[-n].slowed = false;
						} else {
							GameMenu.bosses[-n].slowed = true;
						}
						break;
					}
					if (Player.self().id == n) {
						if (n2 <= 0) {
							GameMenu.statusIcon = -1;
						} else {
							GameMenu.statusIcon = 0;
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			System.out.println("onMsg_updatePoint: ERROR===>sub=" + ignore);
		}
	}

	/**
	 * Sets the local id, reads a byte count of character records (name, gender, level, four looks,
	 * marked, job) into players, then moves AppHelper to state 2 and shows charSelect.
	 */
	private void onMsg_login(final NetMessage message) {
		try {
			players = new Vector();
			Player.self().id = (message.data().readInt());
			byte n6 = message.data().readByte();
			for (byte b = 0; b < n6; b++) {
				Player player = new Player();
				player.name = (message.data().readUTF());
				player.gender = (message.data().readByte());
				player.level = (message.data().readUnsignedByte());
				player.armorLook = (message.data().readByte());
				player.heavenlyLook = (message.data().readByte());
				player.helmetLook = (message.data().readByte());
				player.armbandLook = (message.data().readByte());
				player.marked = (message.data().readBoolean());
				player.job = (message.data().readByte());
				player.scale = 1;
				players.addElement(player);
			}
			AppHelper.getInstance().state = 2;
			DialogManager.clear();
			AppHelper.getInstance().show(AppHelper.getInstance().charSelect);
		} catch (Exception e) {
			System.out.println("onMsg_login: ERROR");
		}
	}

	/**
	 * Resets all three static fields, including players, unlike cinitclone.
	 */
	public static void clears() {
		players = null;
		pendingTitle = null;
		instance = null;
	}
}
