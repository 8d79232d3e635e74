/*
 * Runs the start-up sequence as one screen driven by a static state: up to three logo splashes, a
 * randomised loading bar, then a sound on/off prompt. update moves state forward on frame counts
 * or key presses and calls Game.setScreen, while paint draws whatever the current state shows.
 * Because state is static and the constructor picks the logo from it, a logo matches a state only
 * for an instance built after that state was set.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen implements Screen {
   /**
    * Starts at 2, and update only moves it forward, so states 0 and 1 run only if state is set
    * lower before the screen runs.
    */
   static int state = 2;
   private Image logo;
   private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   private int progress = 0;
   private Random random = new Random();
   /**
    * One flag for each 10-point threshold from 90 down to 10, set while in state 3.
    */
   private boolean[] progressSteps = new boolean[]{false, false, false, false, false, false, false, false, false};
   private int barX;
   private int barY;
   private int barWidth;
   private int barHeight;
   private Image loadingImage;

   public SplashScreen() {
      // The bar is inset 33 pixels on each side of the view and is 50 pixels high, with its top 25
      // above centerY so it is centred vertically.
      this.barX = Game.viewX + 33;
      this.barY = Game.centerY - 25;
      this.barWidth = Game.viewWidth - 66;
      this.barHeight = 50;
      this.loadingImage = ImageLoader.load("/res/back/load.png");
      GameMIDlet.TIMER_PRE_FRAME = 60;
      Game.redrawAll = true;
      Game.inputEnabled = true;
      Game.screenReady = true;
      // Resetting frameCount makes the 60-frame and 10-frame waits in update count from this
      // construction.
      Game.frameCount = 0;
      DrawUtil.setFontSize(Font.SIZE_SMALL);

      try {
         // Only states 0 to 2 have a logo. For states 3 and 4 logo stays null, and paint does not
         // draw it there. A failed load is printed and also leaves logo null.
         switch(state) {
         case 0:
            this.logo = Image.createImage("/res/splogo0.png");
            break;
         case 1:
            this.logo = Image.createImage("/res/splogo1.png");
            break;
         case 2:
            this.logo = Image.createImage("/res/cslogo.png");
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public final void update() {
      switch(state) {
      case 0:
         // Each splash ends after 60 frames or on key -1 and moves on by one state.
         if(Game.frameCount > 60 || Game.isKeyPressed(-1)) {
            state = 1;
            Game.setScreen(1);
         }
         break;
      case 1:
         if(Game.frameCount > 60 || Game.isKeyPressed(-1)) {
            state = 2;
            Game.setScreen(1);
         }
         break;
      case 2:
         if(Game.frameCount > 60 || Game.isKeyPressed(-1)) {
            state = 3;
            Game.setScreen(1);
         }
         break;
      case 3:
         // Loading waits 10 frames, then moves forward by a random step on each update.
         if(Game.frameCount > 10) {
            try {
               if(this.progress > 99) {
                  state = 4;
                  Game.setScreen(1);
               } else if(!this.progressSteps[0] && this.progress > 90) {
                  this.progressSteps[0] = true;
               } else if(!this.progressSteps[1] && this.progress > 80) {
                  this.progressSteps[1] = true;
               } else if(!this.progressSteps[2] && this.progress > 70) {
                  this.progressSteps[2] = true;
               } else if(!this.progressSteps[3] && this.progress > 60) {
                  this.progressSteps[3] = true;
               } else if(!this.progressSteps[4] && this.progress > 50) {
                  this.progressSteps[4] = true;
               } else if(!this.progressSteps[5] && this.progress > 40) {
                  this.progressSteps[5] = true;
               } else if(!this.progressSteps[6] && this.progress > 30) {
                  this.progressSteps[6] = true;
               } else if(!this.progressSteps[7] && this.progress > 20) {
                  this.progressSteps[7] = true;
               } else if(!this.progressSteps[8] && this.progress > 10) {
                  this.progressSteps[8] = true;
               }

               try {
                  Thread.sleep(1L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }

               // nextInt() % 10 lies in -9..9 because Java's remainder keeps the sign of the
               // dividend, so each step adds 0 to 9. Example: progress 95 plus 7 is capped at 100,
               // and the next update sees more than 99 and switches to state 4.
               this.progress += Math.abs(this.random.nextInt() % 10);
               if(this.progress > 100) {
                  this.progress = 100;
               }
            } catch (RuntimeException e) {
               e.printStackTrace();
               Game.setScreen(1);
            }
         }
         break;
      case 4:
         // Each key sets Game.soundEnabled before moving to screen 11; if both keys are reported,
         // the first one checked wins.
         if(Game.isKeyPressed(131072)) {
            Game.soundEnabled = true;
            Game.setScreen(11);
            return;
         }

         if(Game.isKeyPressed(65536)) {
            Game.soundEnabled = false;
            Game.setScreen(11);
            return;
         }
      }

   }

   public final void paint(Graphics g) {
      switch(state) {
      case 0:
      case 1:
         Game.fillBackground(-1);
         Game.graphics.drawImage(this.logo, Game.centerX, Game.centerY, Graphics.HCENTER | Graphics.VCENTER);
         break;
      case 2:
         Game.fillBackground(-1);
         g.setColor(0xFFFFFF);
         // After the background fill, the whole screen is painted 0xFFFFFF behind the third logo.
         g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
         Game.graphics.drawImage(this.logo, Game.centerX, Game.centerY, Graphics.HCENTER | Graphics.VCENTER);
         break;
      case 3:
         g.setColor(-1);
         // Multiplying before dividing keeps integer precision: a 174-pixel bar at progress 50
         // fills 87 pixels. Colour -1 keeps only its low 24 bits, 0xFFFFFF.
         g.fillRect(this.barX, this.barY, this.barWidth * this.progress / 100, this.barHeight);
         // Subtraction binds tighter than >>, so each coordinate is (screen - image)/2. The
         // loading image is drawn after the bar and so lies over it.
         g.drawImage(this.loadingImage, Game.screenWidth - this.loadingImage.getWidth() >> 1, Game.screenHeight - this.loadingImage.getHeight() >> 1, 20);
         break;
      case 4:
         g.setFont(this.font);
         g.setColor(0, 0, 0);
         g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
         g.setColor(255, 255, 255);
         // The prompt's bottom-centre (anchor 65, HCENTER|BOTTOM) sits at the middle of the
         // screen. The two answers are anchored RIGHT|BOTTOM (72) and LEFT|BOTTOM (68), 5 pixels
         // in from the lower corners.
         g.drawString("\u662f\u5426\u5f00\u542f\u58f0\u97f3", Game.screenWidth >> 1, Game.screenHeight >> 1, 65);
         g.drawString("\u662f", Game.screenWidth - 5, Game.screenHeight - 5, 72);
         g.drawString("\u5426", 5, Game.screenHeight - 5, 68);
      }

   }

   public final void release() {
      // Drops the reference to the progress-step flags; nothing else is released.
      this.progressSteps = null;
   }
}
