/*
 * Draws and drives the title menu and its settings, help and about pages. The static screenId
 * picks the page, and the constructor, update and paint all branch on it. update reads keys
 * through Game, changes indices or volumes, and leaves a page by setting screenId before calling
 * Game.setScreen. The constructor loads the shared images. Only for the main menu does it start
 * the music, build two flying sprites and cloud positions, and start a FloatAnimator and a
 * ScrollAnimator on this instance. release drops references and sets a flag that the static
 * accessors expose.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuScreen implements Screen {
	/**
	 * Static, so it is shared by every instance. Any value other than 2, 3 or 4 means the main
	 * menu.
	 */
	public static int screenId = 0;			// 屏幕id
	private boolean released = false;			// 是否释放
	private Font font;						// 字体
	private int clipX; 						// 裁剪区X
	private int clipY; 						// 裁剪区Y
	private int clipWidth; 					// 裁剪区宽
	private int clipHeight; 				// 裁剪区高
	private int centerX; 					// 中心X
	private int centerY; 					// 中心Y

	private Image backImage;				// 背景图(中心)
	/**
	 * Six equal bands stacked vertically; paint shows only the band at menuIndex.
	 */
	private Image menuImage;		// 菜单图(纵向分为6段, 每段一个选项)
	private Image buttonImage;				// 按钮
	private Image titleImage;				// 标题图片
	private int textWidth;

	/**
	 * Left x of each cloud, indexed like cloudImages and filled only on the main menu.
	 */
	public int[] cloudX; // 云的坐标
	private Image[] cloudImages = null; 	// 云的图片
	private Sprite flySprite1;				// 飞的精灵
	private Sprite flySprite2;				// 飞的精灵

	public MenuScreen() {
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.clipX = Game.viewX;
		this.clipY = Game.viewY;
		this.clipWidth = Game.viewWidth;
		this.clipHeight = Game.viewHeight;
		// The centre of the view, used to centre backImage.
		this.centerX = this.clipX + this.clipWidth / 2;
		this.centerY = this.clipY + this.clipHeight / 2;
		this.backImage = ImageLoader.load("/res/menu/back.png");
		this.menuImage = ImageLoader.load("/res/menu/menu1.png");
		this.buttonImage = ImageLoader.load("/res/menu/mb.png");
		this.titleImage = ImageLoader.load("/res/menu/name.png");
		// Full screen width, used as the wrap width for the help and about text.
		this.textWidth = Game.screenWidth;

		GameMIDlet.TIMER_PRE_FRAME = 60;
		Game.redrawAll = true;
		Game.frameCount = 0;

		// Only the default branch creates the sprites, clouds and animators that the default paint
		// draws.
		switch (screenId) {
		case 2:// 设置
			// settingValues already exists here, because field initializers run before the
			// constructor body.
			settingValues[0] = "" + GameMIDlet.VolumeBGM;
			break;
		case 3:// 帮助

			break;

		case 4:// 关于

			break;

		default:
			GameMIDlet.saveInit(); // 初始化存档
			// 背景音乐
			if (Game.soundEnabled && Game.bgm == null) {
				Game.bgm = new MidiPlayer("/res/menu/bgm/menu.mid", "audio/midi", -1);
				Game.bgm.setVolume(GameMIDlet.VolumeBGM);
				Game.bgm.play();
			}
			// 初始化飞的精灵
			Image image1 = ImageLoader.load("/res/menu/fly1.png");
			// Each sheet holds three frames side by side, so a 96-pixel-wide image gives 32-pixel
			// frames.
			this.flySprite1 = new Sprite(image1, image1.getWidth() / 3, image1.getHeight());
			Image image2 = ImageLoader.load("/res/menu/fly2.png");
			this.flySprite2 = new Sprite(image2, image2.getWidth() / 3, image2.getHeight());
			// The two sequences have different lengths, five and four, so the sprites cycle at
			// different periods.
			this.flySprite1.setFrameSequence(new int[] { 0, 1, 2, 1, 0 }); // 设置序列帧
			this.flySprite2.setFrameSequence(new int[] { 0, 1, 2, 1 }); // 设置序列帧
			this.flySprite1.setPosition(90, 125);
			this.flySprite2.setPosition(65, 130);
			new FloatAnimator(this).start();

			// 显示云
			this.cloudImages = new Image[4];
			this.cloudImages[0] = ImageLoader.load("/res/menu/cloud1.png");
			this.cloudImages[1] = ImageLoader.load("/res/menu/cloud2.png");
			this.cloudImages[2] = ImageLoader.load("/res/menu/cloud3.png");
			this.cloudImages[3] = ImageLoader.load("/res/menu/cloud4.png");
			// Sized from cloudImages so that cloudX[i] positions cloudImages[i].
			this.cloudX = new int[cloudImages.length];
			this.cloudX[0] = 200;
			this.cloudX[1] = 110;
			this.cloudX[2] = 80;
			this.cloudX[3] = 10;
			new ScrollAnimator(this).start();
		}
	}

	public final void update() {
		switch (screenId) {
		case 2:// 设置
			// 设置选项
			switch (settingIndex) {
			case 0: // 音量设置
				if (Game.isKeyHeld(16400)) {
					// Steps by 1 per update while the key is held, clamped to 0..100; at 0 it
					// stays 0.
					if (GameMIDlet.VolumeBGM - 1 < 0) {
						GameMIDlet.VolumeBGM = 0;
					} else {
						GameMIDlet.VolumeBGM -= 1;
					}
					// Refreshes the text paint shows for this row.
					settingValues[0] = "" + GameMIDlet.VolumeBGM;
				}

				if (Game.isKeyHeld(32832)) {
					if (GameMIDlet.VolumeBGM + 1 > 100) {
						GameMIDlet.VolumeBGM = 100;
					} else {
						GameMIDlet.VolumeBGM += 1;
					}
					settingValues[0] = "" + GameMIDlet.VolumeBGM;
				}
				break;
			case 1: // 音效设置
				if (Game.isKeyHeld(16400)) {
					if (GameMIDlet.VolumeSE - 1 < 0) {
						GameMIDlet.VolumeSE = 0;
					} else {
						GameMIDlet.VolumeSE -= 1;
					}
					settingValues[1] = "" + GameMIDlet.VolumeSE;
				}

				if (Game.isKeyHeld(32832)) {
					if (GameMIDlet.VolumeSE + 1 > 100) {
						GameMIDlet.VolumeSE = 100;
					} else {
						GameMIDlet.VolumeSE += 1;
					}
					settingValues[1] = "" + GameMIDlet.VolumeSE;
				}
				break;
			}

			// 移动光标
			if (Game.isKeyPressed(4100)) {
				// The cursor wraps at both ends. With one label, both keys leave it at 0.
				if (settingIndex - 1 < 0) {
					settingIndex = settingLabels.length - 1;
				} else {
					settingIndex -= 1;
				}
			}
			if (Game.isKeyPressed(8448)) {
				if (settingIndex + 1 > settingLabels.length - 1) {
					settingIndex = 0;
				} else {
					settingIndex += 1;
				}
			}

			// 返回标题
			if (Game.isKeyPressed(131072)) {
				screenId = 0;
				GameMIDlet.putSave();
				if (Game.bgm != null) {
					Game.bgm.setVolume(GameMIDlet.VolumeBGM);
				}
				Game.setScreen(2);
			}
			break;

		case 3:// 帮助
			if (Game.isKeyPressed(335904)) {
				helpPage += 1;
				// Forward wraps, so with three pages page 2 goes to 0. Backward stops at page 0.
				helpPage %= helpPages.length;
			}
			if (Game.isKeyPressed(4096)) {
				if (helpPage - 1 >= 0) {
					helpPage -= 1;
				}
			}
			if (Game.isKeyPressed(131072)) {
				screenId = 0;
				Game.setScreen(2);
			}
			break;

		case 4:// 关于
			if (Game.isKeyPressed(327712)) {
				aboutPage += 1;
				// Advancing wraps around the about pages.
				aboutPage %= aboutTexts.length;
			}
			if (Game.isKeyPressed(131072)) {
				screenId = 0;
				Game.setScreen(2);
			}
			break;

		default:
			if (Game.isKeyPressed(262176)) {
				// Choices 0 and 1 switch to the game music: 0 sets stage 0 and stageCount 3 then
				// shows screen 12, and 1 reinitializes the save then shows 13. Choices 2 to 4 set
				// screenId and reuse screen 2, and 5 shows screen 17.
				switch (menuIndex) {
				case 0:
					if (Game.bgm != null) {
						// Closing and nulling the player is required, since playGameTrack only
						// starts music when Game.bgm is null.
						Game.bgm.close();
						Game.bgm = null;
					}
					playGameTrack();
					ChessGameCanvas.stage = 0;
					ChessGameCanvas.stageCount = 3;
					Game.setScreen(12);
					break;

				case 1:
					if (Game.bgm != null) {
						Game.bgm.close();
						Game.bgm = null;
					}
					// 背景音乐
					playGameTrack();
					GameMIDlet.saveInit();
					Game.setScreen(13);
					break;

				case 2:
					screenId = 2;
					Game.setScreen(2);
					break;

				case 3:
					screenId = 3;
					Game.setScreen(2);
					break;

				case 4:
					screenId = 4;
					Game.setScreen(2);
					break;

				case 5:
					Game.setScreen(17);
					break;
				}

			}

			// 移动选择框
			if (Game.isKeyPressed(20496)) {
				// Wraps over the length of menuItems, six entries matching the six bands of
				// menuImage.
				if (menuIndex - 1 < 0) {
					menuIndex = menuItems.length - 1;
				} else {
					menuIndex -= 1;
				}
			}
			if (Game.isKeyPressed(41024)) {
				if (menuIndex + 1 > menuItems.length - 1) {
					menuIndex = 0;
				} else {
					menuIndex += 1;
				}
			}
			break;
		}
	}

	public final void paint(Graphics graphics) {
		// A white fill first, then the clip is limited to the view for every page.
		Game.resetGraphics();
		Game.fillBackground(0xFFFFFF);
		graphics.setFont(this.font);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		switch (screenId) {
		case 2:// 设置
			Game.fillBackground(0xFFFFFF);

			// 绘制选项
			graphics.drawImage(buttonImage, Game.screenWidth - buttonImage.getWidth(), Game.screenHeight - buttonImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			for (int row = settingLabels.length - 1; row >= 0; row--) {
				// Rows are drawn bottom-up. The selected row flashes red on odd frames and is
				// black otherwise.
				DrawUtil.drawString(graphics, settingLabels[row], Game.viewX + 8, Game.viewY + 8 + row * (DrawUtil.fontHeight + 2), (row == settingIndex) && (Game.frameCount % 2 != 0) ? 0xFF0000 : 0, 0, Graphics.TOP);
				DrawUtil.drawString(graphics, settingValues[row], Game.viewX + Game.viewWidth / 2 + 20, Game.viewY + 8 + row * (DrawUtil.fontHeight + 2), (row == settingIndex) && (Game.frameCount % 2 != 0) ? 0xFF0000 : 0, 0, Graphics.TOP);
			}

			// The last row may have left the highlight colour set.
			graphics.setColor(0);
			graphics.drawString("返回", Game.screenWidth, Game.screenHeight - 5, Graphics.RIGHT | Graphics.BASELINE);
			break;

		case 3:// 帮助
			Game.fillBackground(0xFFFFFF);
			graphics.setColor(0);
			// Page text is wrapped at textWidth, starting from the top-left corner.
			DrawUtil.drawWrapped(graphics, helpPages[helpPage], 0, 0, textWidth);

			// 翻页
			DrawUtil.drawString(Game.graphics, "下一页", clipX + 2, clipY + clipHeight - DrawUtil.fontHeight - 4, 0, 0, Graphics.TOP);
			// The page counter, such as "2/3", is placed near the bottom centre.
			DrawUtil.drawString(graphics, (helpPage + 1) + "/" + helpPages.length, (Game.screenWidth - DrawUtil.stringWidth((helpPage + 1) + "" + (helpPages.length + 1))) / 2, clipY + clipHeight - DrawUtil.fontHeight - 4, 0, 0, Graphics.TOP);
			DrawUtil.drawString(Game.graphics, "返回", clipX + clipWidth - DrawUtil.stringWidth("返回") - 2, clipY + clipHeight - DrawUtil.fontHeight - 4, 0, 0, Graphics.TOP);
			break;

		case 4:// 关于
			Game.fillBackground(0xFFFFFF);

			// 绘制选项
			graphics.drawImage(buttonImage, Game.screenWidth - buttonImage.getWidth(), Game.screenHeight - buttonImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			graphics.setColor(0);
			DrawUtil.drawWrapped(graphics, aboutTexts[aboutPage], 0, 0, textWidth);

			// 翻页
			DrawUtil.drawString(Game.graphics, "", clipX + 2, clipY + clipHeight - DrawUtil.fontHeight - 4, 0, 0, Graphics.TOP);
			DrawUtil.drawString(graphics, (aboutPage + 1) + "/" + aboutTexts.length, (Game.screenWidth - DrawUtil.stringWidth((aboutPage + 1) + "" + (aboutTexts.length + 1))) / 2, clipY + clipHeight - DrawUtil.fontHeight - 4, 0, 0, Graphics.TOP);
			DrawUtil.drawString(Game.graphics, "返回", clipX + clipWidth - DrawUtil.stringWidth("返回") - 2, clipY + clipHeight - DrawUtil.fontHeight - 4, 0, 0, Graphics.TOP);
			break;

		default:
			// 绘制背景
			graphics.drawImage(backImage, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
			graphics.drawImage(titleImage, Game.viewX + Game.viewWidth / 2 - titleImage.getWidth() / 2, Game.viewY + Game.viewHeight / 2 - titleImage.getHeight(), 0);
			flySprite1.paint(graphics); // 绘制精灵
			flySprite2.paint(graphics); // 绘制精灵
			graphics.drawImage(cloudImages[0], cloudX[0], 20, Graphics.LEFT | Graphics.TOP);
			graphics.drawImage(cloudImages[1], cloudX[1], 5, Graphics.LEFT | Graphics.TOP);
			graphics.drawImage(cloudImages[2], cloudX[2], 40, Graphics.LEFT | Graphics.TOP);
			graphics.drawImage(cloudImages[3], cloudX[3], 55, Graphics.LEFT | Graphics.TOP);

			// 绘制菜单选项
			int bandWidth = menuImage.getWidth();
			int bandHeight = menuImage.getHeight() / 6;
			int x = (Game.screenWidth - bandWidth) / 2;
			int y = Game.screenHeight - bandHeight * 2;
			graphics.setClip(x, y, bandWidth, bandHeight);
			graphics.drawImage(menuImage, x, y - bandHeight * menuIndex, Graphics.LEFT | Graphics.TOP);

			// 还原裁剪区
			graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			break;
		}
	}

	/** Starts the game track when the sound is on and no music plays. */
	private static void playGameTrack() {
		// Checking for null first avoids creating a second player over one that already exists.
		if (Game.bgm == null && Game.soundEnabled) {
			Game.bgm = new MidiPlayer("/res/menu/bgm/game.mid", "audio/midi", -1);
			Game.bgm.setVolume(GameMIDlet.VolumeBGM);
			Game.bgm.play();
		}
	}

	/**
	 * Drops image, sprite and text references and marks the screen released; later paint calls
	 * would need these fields again.
	 */
	public final void release() {
		backImage = null;
		menuImage = null;
		buttonImage = null;
		this.titleImage = null;
		this.cloudX = null;
		this.cloudImages = null;
		this.flySprite1 = null;
		this.flySprite2 = null;
		this.menuItems = null;
		this.helpPages = null;
		this.aboutTexts = null;
		this.released = true;
	}

	/**
	 * These static accessors take the instance as an argument and give other classes read access
	 * to its private fields.
	 */
	static boolean isReleased(MenuScreen menuScreen) {
		return menuScreen.released;
	}

	static Image[] getCloudImages(MenuScreen menuScreen) {
		return menuScreen.cloudImages;
	}

	static int getTextWidth(MenuScreen menuScreen) {
		return menuScreen.textWidth;
	}

	static Sprite getFlySprite1(MenuScreen menuScreen) {
		return menuScreen.flySprite1;
	}

	static Sprite getFlySprite2(MenuScreen menuScreen) {
		return menuScreen.flySprite2;
	}

	// 菜单选项
	private static int menuIndex = 0;
	/**
	 * update reads only the length of this array.
	 */
	private String[] menuItems = {"\ufffd\u00b5\u013f\ufffd\u02bc", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f7",
			"\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\u02f3\ufffd"};

	// 设置选项 
	private int settingIndex = 0;
	private String[] settingLabels = {"音量设置："};
	/**
	 * Parallel to settingLabels: value i is drawn beside label i.
	 */
	private String[] settingValues = new String[settingLabels.length];

	// 帮助页面 游戏简介
	private int helpPage = 0;
	private String[] helpPages = {"游戏简介 梁祝奇缘之绝世好棋是一款彩线系列益智类游戏。以梁祝为背景，讲述了梁山伯经历一段奇遇改写历史的一个故事，其精美的画面，完善的细节处理，富有趣味的人物对话，为精彩的游戏带来更多的乐趣。",
			"游戏规则 一、如何得分：将五颗或五颗以上相同颜色的子排成竖、横斜线，即可消去，得到十分二、如何移动棋子：首先将选择框移动到要被移动的棋子上，点击“OK”键或“五键”，选中要移动的棋子，然后将选择框移动到要可移动到的位置上，点击中键或“5键”即可，如果选中的棋子因棋路被堵不能到达目标位置，则本次移动操作将被取消. ",
			"游戏按键\n↑/2:向上移动选择框\n↓/8:向下移动选择框\n←/4:向左移动选择框\n→/6:右移移动选择框\n中键/5:选择当前棋子\n'*'键释放轰天雷（随机消除5个棋子）\n右软键:调出菜单"};

	// 关于页面
	private int aboutPage = 0;
	private String[] aboutTexts = {"游戏开发商 \r\n示例开发组 \r\n邮箱: \r\ncontact@mail.example \r\nQQ: \r\n12345678/87654321"};
}
