/*
 * Holds the game's shared images, sprite sheets and Vietnamese interface text as static fields.
 * The static block fills the text tables through cinitclone. load later opens the /data/image
 * bundle, fills the image and sheet fields, hands the same bundle to Painter.load, then calls
 * Frame.load. clears nulls only a few fields, and saveSettings writes two settings bytes through
 * Util.saveRecord.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Resources {
	public static Image arrowImage;
	public static Image headerImage;
	public static Image buttonImage;
	public static Image buttonPressedImage;
	public static Image largeButtonImage;
	public static Image largeButtonPressedImage;
	public static Image lockImage;
	public static Image petImage;
	public static Image selectIcon;
	public static Image bubbleTail;
	public static Image hudImage;
	public static Image iconImage;
	public static Image goldImage;
	public static Image plateImage;
	public static Image tickImage;
	public static Image cursorImage;
	public static Image selector;
	public static Image leftKeyImage;
	public static Image skyTile;
	public static Image groundTile;
	public static Image pauseTile;
	public static Image pauseIcon;
	public static Image langImage;
	public static Image vanlangImage;
	public static Image thuyImage;
	public static Image thoImage;
	public static Image hoaImage;
	/**
	 * Filled in load by index: clouds from cloud0.png to cloud2.png, and petEffectImages from
	 * petfx0.png to petfx4.png.
	 */
	public static Image[] clouds;
	public static Image[] petEffectImages;
	public static SpriteSheet icons;
	public static SpriteSheet uiIcons;
	public static SpriteSheet mapIcons;
	public static SpriteSheet iconSheet;
	public static SpriteSheet tabIcons;
	public static SpriteSheet softKeyIcons;
	public static SpriteSheet rowIcons;
	/**
	 * PlayerState.drawWindow draws frame i of this sheet for currency i.
	 */
	public static SpriteSheet currencyIcons;
	public static SpriteSheet petIcons;
	public static SpriteSheet painter;
	public static SpriteSheet cursorImages;
	public static SpriteSheet tileImages;
	public static SpriteSheet effectSheet;
	public static SpriteSheet waterSheet;
	public static SpriteSheet scrollBar;
	public static SpriteSheet flashBar;
	public static SpriteSheet slotFrame;
	public static SpriteSheet laroiSheet;
	public static SpriteSheet tuyetSheet;
	public static SpriteSheet builuaSheet;
	/**
	 * The text tables are set by cinitclone instead of load, so they exist as soon as the class is
	 * initialised.
	 */
	public static String waitText;
	public static String defaultText;
	public static String imageDir;
	public static String[] titles;
	public static String[] tabTitles;
	public static String[] subTabTitles;
	public static String[][] guildSubTabLabels;
	public static String[] memberRankNames;
	public static String[] messageTabNames;
	public static String[] labels;
	/**
	 * settingValues[i] holds the two choices shown for settingLabels[i], and both tables have 8
	 * entries.
	 */
	public static String[] settingLabels;
	public static String[][] settingValues;
	/**
	 * tooltipLines[i] is the text shown for tooltipTitles[i], with 5 entries each.
	 */
	public static String[] tooltipTitles;
	public static String[][] tooltipLines;
	/**
	 * Seven help pages of two or three lines each.
	 */
	public static String[][] guideLines;

	static {
		Static.regClass(9);
		cinitclone();
	}

	public static void cinitclone() {
		// Each call replaces every text table with a fresh array.
		waitText = "Xin chờ...";
		defaultText = "Đang tải...";
		imageDir = "/Image/";
		titles = new String[] { "Thông tin", "Tiềm năng", "Chiêu thức", "Nhiệm vụ" };
		tabTitles = new String[] { "Khu vực", "Nhóm", "Đoàn", "Riêng", "Thế giới" };
		subTabTitles = new String[] { "Đoàn của tôi", "Các đoàn", "Nhật ký", "Xếp hạng" };
		guildSubTabLabels = new String[][] { { "Thành viên", "Thông tin" }, { "Danh sách", "Cấp độ", "Ngân khố" } };
		memberRankNames = new String[] { "Đoàn chủ", "Phó đoàn", "Trưởng lão", "Tinh anh", "Thành viên" };
		messageTabNames = new String[] { "Hộp thư", "Hệ thống" };
		labels = new String[] { "Vũ khí", "Y phục", "Thú cưỡi", "Vật phẩm", "Kho", "Thú cưng" };
		settingLabels = new String[] { "Lời mời nhóm", "Lời mời giao dịch", "Lời mời đoàn", "Kết bạn", "Tin nhắn", "Chat thế giới", "Bản đồ nhỏ", "Đồ họa" };
		settingValues = new String[][] { { "Bật", "Tắt" }, { "Bật", "Tắt" }, { "Bật", "Tắt" }, { "Bật", "Tắt" }, { "Bật", "Tắt" }, { "Bật", "Tắt" }, { "Hiện", "Ẩn" }, { "Cao", "Thấp" } };
		tooltipTitles = new String[] { "Sức mạnh", "Thể lực", "Nhanh nhẹn", "Trí tuệ", "Tinh thần" };
		tooltipLines = new String[][] { { "Tăng sát thương" }, { "Tăng sinh lực" }, { "Tăng né tránh và chí mạng" }, { "Tăng nội lực" }, { "Tăng phòng thủ" } };
		guideLines = new String[][] {
				{ "Di chuyển: phím trái/phải, nhảy: phím lên.", "Tấn công: phím 5 hoặc phím giữa." },
				{ "Phím 1-6: dùng chiêu thức trên phím tắt.", "Phím 7: bản đồ nhỏ, phím 8: nghỉ ngơi." },
				{ "Đứng trước cổng và nhấn phím giữa để", "chuyển bản đồ." },
				{ "Phím 0: chat, phím *: chọn mục tiêu,", "phím #: nói chuyện với NPC." },
				{ "Phím mềm trái: mở menu. Nhân vật:", "hành trang, tiềm năng, chiêu thức", "và nhiệm vụ." },
				{ "Trong hành trang, phím giữa để dùng", "hoặc mặc đồ; Chọn để vứt bỏ hoặc", "gán phím tắt." },
				{ "Khác > Cài đặt: lời mời, bản đồ nhỏ", "và đồ họa." } };
	}

	/**
	 * Nulls only these eight fields. All other images, sheets and text stay in place.
	 */
	public static void clears() {
		langImage = null;
		vanlangImage = null;
		thuyImage = null;
		thoImage = null;
		hoaImage = null;
		laroiSheet = null;
		tuyetSheet = null;
		builuaSheet = null;
	}

	public static void load() {
		// The bundle is stored in ResourceBundle.instance as well as used locally below.
		ResourceBundle bundle = ResourceBundle.instance = new ResourceBundle("/data/image", null);
		arrowImage = bundle.getImage("arrow.png");
		headerImage = bundle.getImage("center.png");
		buttonImage = bundle.getImage("button.png");
		buttonPressedImage = bundle.getImage("button1.png");
		largeButtonImage = bundle.getImage("attack.png");
		largeButtonPressedImage = bundle.getImage("attack1.png");
		lockImage = bundle.getImage("lock.png");
		petImage = bundle.getImage("pet.png");
		selectIcon = bundle.getImage("portrait.png");
		bubbleTail = bundle.getImage("tail.png");
		hudImage = bundle.getImage("hud.png");
		iconImage = bundle.getImage("level.png");
		goldImage = bundle.getImage("gold.png");
		plateImage = bundle.getImage("plate.png");
		tickImage = bundle.getImage("tick.png");
		cursorImage = bundle.getImage("cursor.png");
		selector = bundle.getImage("selector.png");
		leftKeyImage = bundle.getImage("leftkey.png");
		skyTile = bundle.getImage("sky.png");
		groundTile = bundle.getImage("ground.png");
		pauseTile = bundle.getImage("pause.png");
		pauseIcon = bundle.getImage("pauseicon.png");
		clouds = new Image[3];
		for (int i = 0; i < clouds.length; i++) {
			// The file name is built from the index; for example, i = 2 gives cloud2.png.
			clouds[i] = bundle.getImage(new StringBuffer("cloud").append(i).append(".png").toString());
		}
		petEffectImages = new Image[5];
		for (int i = 0; i < petEffectImages.length; i++) {
			petEffectImages[i] = bundle.getImage(new StringBuffer("petfx").append(i).append(".png").toString());
		}
		icons = new SpriteSheet(bundle.getImage("icons.png"), 32);
		uiIcons = new SpriteSheet(bundle.getImage("uiicons.png"), 29);
		mapIcons = new SpriteSheet(bundle.getImage("mapicons.png"), 27);
		iconSheet = new SpriteSheet(bundle.getImage("badges.png"), 8);
		tabIcons = new SpriteSheet(bundle.getImage("tabs.png"), 15);
		softKeyIcons = new SpriteSheet(bundle.getImage("softkeys.png"), 4);
		rowIcons = new SpriteSheet(bundle.getImage("rows.png"), 10);
		currencyIcons = new SpriteSheet(bundle.getImage("currency.png"), 3);
		petIcons = new SpriteSheet(bundle.getImage("peticons.png"), 16);
		painter = new SpriteSheet(bundle.getImage("hint.png"), 1);
		cursorImages = new SpriteSheet(bundle.getImage("target.png"), 2);
		tileImages = new SpriteSheet(bundle.getImage("burst.png"), 4);
		effectSheet = new SpriteSheet(bundle.getImage("splash.png"), 2);
		waterSheet = new SpriteSheet(bundle.getImage("water.png"), 2);
		scrollBar = new SpriteSheet(bundle.getImage("scroll.png"), 2);
		flashBar = new SpriteSheet(bundle.getImage("notice.png"), 19);
		slotFrame = new SpriteSheet(bundle.getImage("slot.png"), 3);
		// Painter.load reads its tiles and sprite image from this same open bundle. Frame.load
		// runs after it.
		Painter.load(bundle);
		Frame.load();
	}

	/**
	 * Saves the last two entries of GameScreen.flagGrid[0] as a two-byte record named caidat. If
	 * that row has fewer than 2 entries, count - 2 is negative and the read throws.
	 */
	public static void saveSettings() {
		int count = GameScreen.flagGrid[0].length;
		Util.saveRecord("caidat", new byte[] { GameScreen.flagGrid[0][count - 2], GameScreen.flagGrid[0][count - 1] });
	}
}
