/*
 * Runs the map screen shown between chess rounds. update() reads keys and moves through states,
 * and paint() draws the same states. screenState chooses the map (0), the pause menu (1) or the
 * help pages (2); at stage 0, menuState and subState step through the intro dialog, a purchase
 * prompt and the ending dialog. Confirming the prompt starts a thread in run() that polls
 * GameMIDlet flags, shows a sending overlay and counts sent messages in MissionStore slot 7. The
 * pause menu is a PageNavigator of four MenuButtons cut from one image; presses return through
 * onButtonPressed, and release() stops the menu thread that the constructor starts.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChessGameCanvas implements PageAction, PageChangeListener,
		Runnable, Screen {

	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	private MessageBox messageBox;

	/**
	 * Static, so the value outlives this instance. 0 plays the dialog; higher values show
	 * stageTexts[stage - 1] and place the marker at stagePositions[stage], so paint only works for
	 * stage 1 to 4.
	 */
	public static int stage = 0;
	public static int stageCount = 3;
	/**
	 * Static, and read only while stage is 0: 0 is the intro dialog, 1 the purchase prompt and 2
	 * the ending dialog.
	 */
	private static int menuState = 0;
	private int subState = 0;
	private Image mapImage = null;

	private Image[] flagFrames = null;
	private int flagFrame;
	private int frameCounter = 0;
	/**
	 * Map points for the flag marker, indexed directly by stage; paint anchors the flag's bottom
	 * centre on them.
	 */
	private int[][] stagePositions = {{72, 92},

			{200, 96},

			{132, 56},

			{92, 160},

			{44, 36}};
	private Image flagImage = null;

	private int markerX;

	private int markerY;
	private Image bar1Image;
	private Image bar2Image;
	private Image bar3Image;
	private Image bar4Image;
	private Image corner5Image;
	private Image corner6Image;
	private Image corner7Image;
	private Image corner8Image;
	private Image talkbackImage;
	private Image bar2AltImage;

	private Image yueImage;
	private Image liangImage;
	private Image wen1Image;
	private Image wen2Image;
	private Image bubbleImage;
	private Image tailImage;
	private String[] stageTexts = new String[] {

			"盘古把天地的基石打造成盘身,去用棋术告诉他你的诚意将东西拿来",

			"棋盘线是世间万物的自然规则由玉帝掌控,去找玉帝老儿聊聊",

			"棋子是世间万物,女娲造人的原材料，去女娲那里挑战吧!",

			"你已经搜集完整的传送棋盘了，去找龙王，让他带你去传送入口！"};

	private String[] dialogLines = new String[] {

			"很早以前由于仙界一场震动，仙气絮乱，冲断了许多红线",

			"我重接红线时将祝英台与马家公子错绑上了，这才有了你们的悲剧。",

			"唉，世事难料啊！我和英台是有缘无分！",

			"小子，别灰心，我这不是给你想办法了嘛！",

			"仙界有一个能穿梭时空的传送棋盘,只要你能找到传送棋盘，",

			"穿越时空，我会用我的红绳将你们俩重新系上",

			"，到时候你们的历史将会改写。",

			"哇，真的？快把棋盘的线索告诉我吧！", "这需要你自己去探寻。", "50两。", "不能说的秘密!",
			"100两", "不为五斗米折腰!", "500两", "1000两，不二价！"};

	/**
	 * Runs parallel to dialogLines, with 15 entries each. 1 draws a left bubble with yueImage and
	 * 2 a right bubble with liangImage.
	 */
	private int[] dialogSides = new int[] {1, 1, 2, 1, 1, 1, 1, 2, 1, 2, 1, 2,
			1, 2, 1};

	private String[] endingLines = new String[] {

			"天庭的浩劫后，传送棋盘分成了盘身、棋子和棋盘线3个部分，分别", "由盘古、女娲和玉帝保管",

			"只要你能在棋术上战胜他们，他们就会将所保管的部分给你",

			"搜集完所有的部件，去东海龙王那里用棋盘开启传送阵，传送到过去",

			"现在我送你去盘古那！开始你的旅程吧！"};

	private int[] endingSides = new int[] {1, 1, 1, 1, 1};

	/**
	 * These two arrays are always swapped together because paint indexes both with lineIndex. They
	 * are nulled on leaving stage 0, after which paint no longer reads them.
	 */
	private String[] currentLines = dialogLines;

	private int[] currentSides = dialogSides;

	private int lineIndex = 0;
	private ChessBoard board = null;
	private Image menuImage = null;
	private Image buttonImage = null;
	private Image borderImage = null;

	private int menuOffsetY;
	private PageNavigator menu = null;
	private ItemCycler buttons = null;
	private MenuButton button1 = null;
	private MenuButton button2 = null;
	private MenuButton button4 = null;
	private MenuButton button3 = null;
	private int screenState = 0;
	/**
	 * Written by the run() thread and read by update and paint. While true, input is disabled and
	 * the overlay is drawn.
	 */
	private boolean sending = false;
	private int[] data;
	/**
	 * Help layout is copied once from Game's view rectangle when the canvas is built.
	 */
	private int helpX = Game.viewX;
	private int helpY = Game.viewY;
	private int helpWidth = Game.viewWidth;
	private int helpHeight = Game.viewHeight;
	private int helpPage = 0;
	private String[] helpTexts = new String[]{
			
			"游戏简介 梁祝奇缘之绝世好棋是一款彩线系列益智类游戏。以梁祝为背景，讲述了梁山伯经历一段奇遇改写历史的一个故事，其精美的画面，完善的细节处理，富有趣味的人物对话，为精彩的游戏带来更多的乐趣。",
			"游戏规则 一、如何得分：将五颗或五颗以上相同颜色的子排成竖、横斜线，即可消去，得到十分二、如何移动棋子：首先将选择框移动到要被移动的棋子上，点击“OK”键或“五键”，选中要移动的棋子，然后将选择框移动到要可移动到的位置上，点击中键或“5键”即可，如果选中的棋子因棋路被堵不能到达目标位置，则本次移动操作将被取消. ",
			"游戏按键\n"+"↑/2:向上移动选择框"+"\n↓/8:向下移动选择框\n←/4:向左移动选择框\n→/6:右移移动选择框\n中键/5:选择当前棋子\n'*'键释放轰天雷（随机消除5个棋子）\n右软键:调出菜单"};
	
	public ChessGameCanvas() {
		GameMIDlet.TIMER_PRE_FRAME = 60;
		mapImage = ImageLoader.load("/res/menu/map.png");
		flagImage = ImageLoader.load("/res/game/flag.png");
		// The flag image is split into two frames that flagFrame alternates between; the strip
		// itself is then dropped.
		flagFrames = ImageLoader.split(flagImage, 2);
		flagImage = null;
		bar1Image = ImageLoader.load("/res/menu/bar1.png");
		bar2Image = ImageLoader.load("/res/menu/bar2.png");
		bar3Image = ImageLoader.load("/res/menu/bar3.png");
		bar4Image = ImageLoader.load("/res/menu/bar4.png");
		corner5Image = ImageLoader.load("/res/menu/corner5.png");
		corner6Image = ImageLoader.load("/res/menu/corner6.png");
		corner7Image = ImageLoader.load("/res/menu/corner7.png");
		corner8Image = ImageLoader.load("/res/menu/corner8.png");
		yueImage = ImageLoader.load("/res/menu/yue.png");
		liangImage = ImageLoader.load("/res/menu/liang.png");
		talkbackImage = ImageLoader.load("/res/menu/talkback.png");
		bar2AltImage = ImageLoader.load("/res/menu/bar2.png");
		wen1Image = ImageLoader.load("/res/menu/wen1.png");
		wen2Image = ImageLoader.load("/res/menu/wen2.png");
		bubbleImage = ImageLoader.load("/res/game/58.png");
		tailImage = ImageLoader.load("/res/game/59.png");

		// Initialize marker position from stage positions
		markerX = stagePositions[stage][0];
		markerY = stagePositions[stage][1];
		// The board sits centred horizontally, 82 px above the bottom edge.
		board = new ChessBoard(Game.screenWidth >> 1, Game.screenHeight - 82);
		// create dialog

		messageBox = new MessageBox();
		borderImage = ImageLoader.load("/res/menu/border.png");
		menuImage = ImageLoader.load("/res/menu/Menu.png");
		buttons = new ItemCycler("", null);
		// Menu.png holds four bands of equal height, and button k uses band k-1 starting at
		// (k-1)*h/4. For a 200 px image, button 3 is cut from y=100 with height 50. The id passed
		// here is what onButtonPressed switches on.
		buttonImage = Image.createImage(menuImage, 0, 0, menuImage.getWidth(),
				menuImage.getHeight() / 4, 0);
		button1 = new MenuButton(buttonImage, borderImage, this, null, 1);
		buttonImage = null;
		buttonImage = Image.createImage(menuImage, 0, menuImage.getHeight() / 4,
				menuImage.getWidth(), menuImage.getHeight() / 4, 0);
		button2 = new MenuButton(buttonImage, borderImage, this, null, 2);
		buttonImage = null;
		buttonImage = Image.createImage(menuImage, 0, menuImage.getHeight()
				* 2 / 4, menuImage.getWidth(), menuImage.getHeight() / 4, 0);
		button3 = new MenuButton(buttonImage, borderImage, this, null, 3);
		buttonImage = null;
		buttonImage = Image.createImage(menuImage, 0, menuImage.getHeight() * 3
				/ 4, menuImage.getWidth(), menuImage.getHeight() / 4, 0);
		button4 = new MenuButton(buttonImage, borderImage, this, null, 4);
		buttons.addItem(button1);
		buttons.addItem(button2);
		buttons.addItem(button3);
		buttons.addItem(button4);
		menu = new PageNavigator(buttons, Game.screenWidth, Game.screenHeight,
				new ListRenderer());
		// The menu draws from y=50, and its height is reduced by the same 50 so it ends at the
		// screen bottom.
		menuOffsetY = 50;
		menu.setOrigin(0, menuOffsetY);
		menu.setDrawSize(Game.screenWidth, Game.screenHeight - menuOffsetY);
		menu.setFrameDelay(10, 20L);
		menu.setListener(this);
		buttonImage = null;
		menu.start();
	}

	/** 按键处理 */
	public final void update() {

		if (sending) {
			Game.inputEnabled = false;
		} else {
			Game.inputEnabled = true;
		}
		// This key opens the menu only from the map state. In the help state the same key returns
		// to the map.
		if (Game.isKeyPressed(131072) && screenState == 0) {
			screenState = 1;
		}
		switch (screenState) {
			case 0 :
				if (stage == 0) {
					switch (menuState) {
						case 0 :
							if (Game.isKeyPressed(262176)) {
								if (lineIndex + 1 < currentLines.length) {
									lineIndex++;

								} else if (GameMIDlet.isBuy(3)) {
									lineIndex = 0;
									currentLines = endingLines;
									currentSides = endingSides;
									menuState = 2;
								} else {
									menuState = 1;
									subState = 0;
								}

							}
							break;
						case 1 :
							switch (subState) {
								case 0 :
									// subState 0 only shows the "发送短信" label until this key opens
									// the confirm box.
									if (Game.isKeyPressed(65536)) {
										showMessage(
												"现在您只需发送3条短信，即可永久激活该游戏(2元/条，不含通信费) 一次购买，永久使用，游戏中绝不再收任何费用"
														.toCharArray(),
												MessageBox.MODE_CONFIRM, 0, 1,
												0);
										subState = 1;
									}
									break;
								case 1 :

									// A purchase can complete while the box is open, and the check
									// here jumps straight to the ending dialog.
									if (GameMIDlet.isBuy(3)) {
										lineIndex = 0;
										currentLines = endingLines;
										currentSides = endingSides;
										menuState = 2;
									}
									// Matched presses are forwarded to messageBox as fixed codes.
									if (Game.isKeyPressed(16400)) {

										messageBox.handleKey(16384);
									}
									if (Game.isKeyPressed(32832)) {

										messageBox.handleKey(32768);
									}

									if (Game.isKeyPressed(262176)) {
										messageBox.handleKey(262144);
									}
									break;
							}
							break;

						case 2 :
							if (Game.isKeyPressed(262176)) {
								if (lineIndex + 1 < currentLines.length) {
									lineIndex++;
								} else {
									// At the end of the ending dialog the canvas moves to stage 1
									// and the marker jumps to stagePositions[1].
									currentLines = null;
									currentSides = null;
									stage = 1;
									// Set marker to first stage position
									markerX = stagePositions[stage][0];
									markerY = stagePositions[stage][1];
								}

							}
							break;
					}
				} else {
					// Outside stage 0, this key leaves for screen 14.
					if (Game.isKeyPressed(262176)) {
						Game.setScreen(14);
					}
				}
				break;
			case 1 :
				if (Game.isKeyPressed(4096)) {
					menu.handleKey(4096);
				} else if (Game.isKeyPressed(8192)) {
					menu.handleKey(8192);
				} else if (Game.isKeyPressed(262144)) {
					menu.handleKey(262144);
				}
				break;
			case 2 :
				// Forward paging wraps: with three pages, page 2 becomes (2+1)%3 = 0. Backward
				// paging stops at page 0.
				if (Game.isKeyPressed(335904)) {
					helpPage++;
					helpPage %= helpTexts.length;
				}
				if (Game.isKeyPressed(4096)) {
					if (helpPage - 1 >= 0) {
						
						helpPage--;
					}
				}
				if (Game.isKeyPressed(131072)) {
					
					screenState = 0;
				}
				break;
		}

		// The flag flips frames every third update. The counter resets at 10000 so it stays
		// bounded.
		if (frameCounter < 10000) {
			frameCounter++;
			if (frameCounter % 3 == 0) {
				flagFrame = (flagFrame + 1) % 2;
			}
		} else {
			frameCounter = 0;
		}

		// The board is updated only on the map, and not while the purchase prompt is up.
		if (menuState != 1 && screenState == 0) {
			board.update();
		}

	}

	public final void paint(Graphics g) {

		g.setFont(font);
		g.setColor(0x00ffffff);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

		g.drawImage(mapImage, Game.screenWidth >> 1, 0, Graphics.TOP
				| Graphics.HCENTER);
		DrawUtil.drawFrame(g, talkbackImage, bar2AltImage, wen1Image, wen2Image,
				Game.screenWidth, Game.screenHeight);
		if (stage == 0) {
			// The bubble side comes from currentSides; a value other than 1 or 2 draws no bubble.
			switch (currentSides[lineIndex]) {
				case 1 :
					Game.drawBubbleLeft(g, yueImage, bubbleImage, 1, tailImage,
							currentLines[lineIndex]);
					break;
				case 2 :
					Game.drawBubbleRight(g, liangImage, bubbleImage, 0, tailImage,
							currentLines[lineIndex]);
					break;
			}
			if (menuState == 1) {
				switch (subState) {
					case 0 :
						g.drawString("发送短信", 3, Game.screenHeight - 3,
								Graphics.LEFT | Graphics.BOTTOM);
						break;

					case 1 :
						messageBox.paint(g);
						break;

				}
			}
		} else {
			Game.drawBubbleLeft(g, yueImage, bubbleImage, 1, tailImage,
					stageTexts[stage - 1]);
		}
		if (screenState == 1) {
			menu.paint(g);
		}
		g.setColor(0x00ffffff);
		g.setFont(font);
		// The flag is hidden during the purchase prompt and whenever the menu or help is shown.
		if (menuState != 1) {
			if (screenState == 0) {
				g.drawImage(flagFrames[flagFrame], markerX, markerY,
						Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
		DrawUtil.drawBorder(g, 0, 0, Game.screenWidth, Game.screenHeight,
				bar1Image, bar2Image, bar3Image, bar4Image, corner5Image,
				corner6Image, corner7Image, corner8Image);
		switch (screenState) {
			case 0 :
				if (menuState != 1) {
					board.paint(g);
				}
				break;
			case 1 :
				menu.paint(g);
				break;
			case 2:
				
				// 绘制帮助页
				Game.fillBackground(0xffffff);
				g.setColor(0);

				DrawUtil.drawWrapped(g, helpTexts[helpPage], 0, 0,
						Game.screenWidth);

				DrawUtil.drawString(Game.graphics, "下一页", helpX + 2, helpY + helpHeight
						- DrawUtil.fontHeight - 4, 0, 0, Graphics.TOP);

				DrawUtil.drawString(g, helpPage + 1 + "/" + helpTexts.length,
						(Game.screenWidth - DrawUtil.stringWidth((helpPage + 1) + "/"
								+ helpTexts.length)) / 2, helpY
								+ helpHeight - DrawUtil.fontHeight - 4, 0, 0,
						Graphics.TOP);

				DrawUtil.drawString(Game.graphics, "返回", helpX + helpWidth
						- DrawUtil.stringWidth("返回") - 2, helpY + helpHeight
						- DrawUtil.fontHeight - 4, 0, 0, Graphics.TOP);
				break;
			
		}
		
		
		// Drawing sending overlay
		if (sending) {
			String sendMsg = "正在发送，请稍候...";
			int boxW = font.stringWidth(sendMsg) + 10;
			int boxH = font.getHeight() + 10;
			int boxX = (Game.screenWidth - boxW) / 2;
			int boxY = (Game.screenHeight - font.getHeight() - 10) / 2;
			data = new int[boxW * boxH];
			for (int i = 0; i < data.length; i++) {
				data[i] = 0xcc440000;
			}
			g.drawRGB(data, 0, boxW, boxX, boxY, boxW, boxH, true);
			g.setColor(0x00dd0000);
			g.drawRect(boxX, boxY, boxW, boxH);
			g.setColor(0x00ffffff);
			g.drawString(sendMsg, (Game.screenWidth - font
					.stringWidth(sendMsg))
					/ 2, (Game.screenHeight - font.getHeight()) / 2, 0);
		}
	}

	/** 确认后做的事情 */
	public final void onSmsResult(byte result) {
		// An error box drops back to the "发送短信" label. Confirming with result 1 sends a message
		// and starts run() to wait for the outcome; any other result also returns to the label.
		if (messageBox.state == MessageBox.MODE_ERROR) {
			menuState = 1;
			subState = 0;
		}
		
		if (messageBox.state == MessageBox.MODE_CONFIRM) {
			if (result == 1) {
				GameMIDlet.sendMsg(GameMIDlet.Message, GameMIDlet.address);
				Thread thread = new Thread(this);
				thread.start();
			} else {
				subState = 0;
			}
		}
	}

	/**
	 * A box that is still visible has its result handled through onSmsResult before it is
	 * dismissed, so the new box replaces it. Only text and option reach messageBox, together with
	 * the fixed bytes 0, 1 and 0.
	 */
	private void showMessage(char[] text, char[][] option, int res1, int res2,
	int res3) {

		if (messageBox.isVisible()) {

			onSmsResult(messageBox.getResult());
			messageBox.dismiss();
		}
		messageBox.show(text, option, (byte) 0, (byte) 1, (byte) 0, this,
				Game.screenWidth, Game.screenHeight);
	}

	public final void run() {
		// Polls every 50 ms until GameMIDlet.sendoff is set, keeping sending true meanwhile.
		while (!GameMIDlet.sendoff) {

			try {
				sending = true;
				// Here for create a delay
				Thread.sleep(50);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		sending = false;
		// sendoff is cleared here so the next send waits again.
		GameMIDlet.sendoff = false;
		if (GameMIDlet.sendOver) {
		// Success adds one to the sent count in slot 7. countdown = 3 - result; after the second
		// message, result=2 and countdown=1, so the prompt opens for the next one. At 0 no prompt
		// is shown. On failure an error box is shown instead.
		int result = MissionStore.loadValue(7);

		result++;

		MissionStore.saveValue(7, result);
		int countdown = 3 - result;

		if (countdown != 0) {
			GameMIDlet.sendOver = false;
			showMessage(("你已发送" + result + "条短信,还剩" + countdown
					+ "条短信未发送，点击“发送短信”发送下一条短信").toCharArray(),
					MessageBox.MODE_CONFIRM, 0, 1, 0);
		}
		} else {
			showMessage("短信发送失败，请检查短信设置是否正确！".toCharArray(),
					MessageBox.MODE_ERROR, 0, 1, 0);
		}
	}

	/**
	 * Ids match the order in which the buttons were built. 1 resumes the map, 2 toggles background
	 * music, 4 saves, stops music and switches to screen 2, and 3 opens help at page 0.
	 */
	public final void onButtonPressed(MenuButton button) {
		switch (button.getId()) {
			case 1 :
				screenState = 0;
				break;

			case 2 :
				// Turning music off drops the player entirely; turning it on builds a new
				// MidiPlayer from the file and applies the stored volume.
				if (Game.soundEnabled) {
					Game.bgm.stop();
					Game.bgm = null;
					Game.soundEnabled = false;
					System.gc();
				} else {
					Game.bgm = new MidiPlayer(
							"/res/menu/bgm/game.mid", "audio/midi", -1);

					Game.bgm.setVolume(GameMIDlet.VolumeBGM);
					Game.bgm.play();
					Game.soundEnabled = true;
				}

				break;
			case 4 :
				GameMIDlet.putSave();
				if (Game.bgm != null) {
					Game.bgm.stop();
					Game.bgm = null;
				}
				Game.setScreen(2);

				break;

			case 3 :
				screenState = 2;
				helpPage = 0;
				break;
		}

	}

	public void onIdle() {
	}

	/** Stops the menu's thread. */
	public final void release() {
		menu.stop();
	}

	/**
	 * The newly focused button gets border1.png and the previous one gets border.png again. Both
	 * images are reloaded on every change, and oldItem is only reset when newItem is non-null.
	 */
	public final void onPageChanged(MenuButton oldItem, MenuButton newItem) {
		if (newItem != null) {
			buttonImage = null;
			buttonImage = ImageLoader.load("/res/menu/border1.png");
			newItem.setImage(buttonImage);
			if (oldItem != null) {
				buttonImage = null;
				buttonImage = ImageLoader.load("/res/menu/border.png");
				oldItem.setImage(buttonImage);
			}
		}

	}
}
