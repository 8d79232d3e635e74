/*
 * Draws a titled, vertically scrolling list of image buttons held by an ItemCycler. paintList
 * first finds the first visible index so that the selected item and the one after it fit. It then
 * measures the widest button, draws rows downward from below the title, and last draws the list's
 * icon and name at the top. Row heights come from itemHeight, which both the range search and the
 * drawing loop use, so the two agree on spacing.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListRenderer {
   /**
    * smallFont is made with the same arguments as font, so heights taken from smallFont also fit
    * text drawn in font.
    */
   private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
   private Font smallFont;
   private int textColor;
   private int shadowColor;
   private int activeColor;
   private int inactiveColor;
   private int selectedColor;
   /**
    * Pixels left between a back and a front image, or between the icon and the title, but only
    * when both of the pair are present.
    */
   private int gap;

   public ListRenderer() {
      this.smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
      this.textColor = 16711680;
      this.shadowColor = 8912896;
      this.activeColor = 65535;
      this.inactiveColor = 8947848;
      this.selectedColor = 16777215;
      this.gap = 4;
   }

   /**
    * Does nothing when cycler is null. y is the top of the title row, and rows stop once their
    * running y reaches height.
    */
   public final void paintList(Graphics g, ItemCycler cycler, int x, int y, int width, int height) {
      if(cycler != null) {
         // Rows begin below the title line, which is drawn in font, plus an 8 pixel margin.
         int top = y + this.font.getHeight() + 8;
         int selected = cycler.getSelectedIndex();
         MenuButton current = cycler.getItem(selected);
         // next falls back to current, so the space reserved below the selection always covers two
         // rows.
         MenuButton next = cycler.getItem(selected + 1);
         if(next == null) {
            next = current;
         }

         // Used as it stands when there is no current item; a negative selection starts from 0.
         int first = selected < 0 ? 0 : selected;
         int count = cycler.size();
         if(current != null) {
            // widen the visible range around the selection until the free space is used up
            int low = selected;
            int high = selected;
            // Example: with height 100, top 28 and every row 20 high, space starts at 32. One pass
            // moves high to selected+1, leaving 12, then moves low to selected-1, leaving -8, so
            // first becomes selected-1.
            int space = height - top - this.itemHeight(current) - this.itemHeight(next);

            while(true) {
               if(high < count - 1) {
                  ++high;
                  space -= this.itemHeight(cycler.getItem(high));
               }

               if(space > 0 && low > 0) {
                  --low;
                  space -= this.itemHeight(cycler.getItem(low));
               }

               // Ends when space runs out or when both ends of the list are reached. A row is
               // added below before one above, so a tight fit favours items after the selection.
               if(space <= 0 || low <= 0 && high >= count - 1) {
                  first = low;
                  break;
               }
            }
         }

         int maxWidth = 0;

         // Finds the widest back-plus-front pair from first to the end of the list, counting the
         // gap only when a row has both images.
         for(int i = first < 0 ? 0 : first; i < count; ++i) {
            MenuButton item = cycler.getItem(i);
            Image back = item.getBackImage();
            Image front = item.getFrontImage();
            maxWidth = Math.max(maxWidth,
                  (back == null ? 0 : back.getWidth())
                  + (front == null ? 0 : front.getWidth())
                  + (back != null && front != null ? this.gap : 0));
         }

         int itemY = top;

         for(int i = first < 0 ? 0 : first; i < count; ++i) {
            boolean isSelected = i == selected;
            MenuButton item = cycler.getItem(i);
            int centerX = x + width / 2;
            Image front = item.getFrontImage();
            boolean enabled = item.isEnabled();
            Image back = item.getBackImage();
            int frontWidth = 0;
            int fontHeight = this.smallFont.getHeight();
            int align = 0;
            boolean shifted = (align == 2) | (align == 3);
            boolean toRight = (align == 0) | (align == 2);
            if(front != null) {
               frontWidth = front.getWidth();
            }

            // rowHeight equals the small font height here, so the vertical term below is 0 and the
            // images sit at itemY.
            int rowHeight = Math.max(0, fontHeight);
            if(front != null) {
               // The selected row takes selectedColor, and other rows take activeColor or
               // inactiveColor depending on isEnabled.
               if(!isSelected) {
                  g.setColor(enabled ? this.activeColor : this.inactiveColor);
               } else {
                  g.setColor(this.selectedColor);
               }

               int offset;
               if(shifted) {
                  offset = toRight ? (maxWidth - frontWidth) / 2 : -(maxWidth - frontWidth) / 2;
               } else {
                  offset = 0;
               }

               if(back != null) {
                  // Anchor 17 is HCENTER|TOP, so both images are centred on centerX+offset; the
                  // front image sits 3 pixels lower than the back one.
                  g.drawImage(back, centerX + offset, itemY + (rowHeight - fontHeight) / 2, 17);
               }
               g.setFont(this.smallFont);
               g.drawImage(front, centerX + offset, itemY + (rowHeight - fontHeight) / 2 + 3, 17);
            }

            // Advances by the same itemHeight used in the range search and stops once itemY
            // reaches height.
            if((itemY += this.itemHeight(item)) >= height) {
               break;
            }
         }

         // title row: icon and name of the list
         int centerX = x + width / 2;
         String title = cycler.getName();
         Image icon = cycler.getImage();
         int iconWidth = 0;
         int iconHeight = 0;
         int textWidth = 0;
         int fontHeight = this.smallFont.getHeight();
         int align = 0;
         boolean leftAligned = align == 0;
         if(title != null) {
            textWidth = this.smallFont.stringWidth(title);
         }

         if(icon != null) {
            iconWidth = icon.getWidth();
            iconHeight = icon.getHeight();
         }

         // Example: a 16 px icon and a 40 px title with gap 4 give a totalWidth of 60.
         int totalWidth = iconWidth + textWidth + (iconWidth != 0 && textWidth != 0 ? this.gap : 0);
         int rowHeight = Math.max(iconHeight, fontHeight);
         if(icon != null) {
            // Because align is 0, leftAligned is true, so the icon's left edge (anchor 20,
            // LEFT|TOP) lands at centerX - totalWidth/2 - iconWidth, which is centerX - 46 in the
            // example. Vertically the icon is centred within rowHeight.
            g.drawImage(icon, centerX + (leftAligned ? -totalWidth / 2 - iconWidth : textWidth / 2), y + (rowHeight - iconHeight) / 2, 20);
            // Adding the gap makes textOffset half of the icon width plus the gap, 10 in the
            // example, which moves the centred title right of centre.
            iconWidth += this.gap;
         }

         if(title != null) {
            int textOffset = leftAligned ? iconWidth / 2 : -iconWidth / 2;
            g.setFont(this.font);
            g.setColor(this.shadowColor);
            // The shadow is drawn first, one pixel right and down, so the title in textColor
            // covers all of it but its lower-right edge. The title is drawn in font, while its
            // vertical placement is measured with smallFont.
            g.drawString(title, centerX + textOffset + 1, y + (rowHeight - fontHeight) / 2 + 1, 17);
            g.setColor(this.textColor);
            g.drawString(title, centerX + textOffset, y + (rowHeight - fontHeight) / 2, 17);
         }
      }
   }

   /**
    * Height of one row: the small font height, or the back image height if that is taller; a null
    * back image counts as 0.
    */
   private int itemHeight(MenuButton item) {
      Image back;
      return Math.max(this.smallFont.getHeight(), (back = item.getBackImage()) == null ? 0 : back.getHeight());
   }
}
