/*
 * Draws text from a single texture laid out as a 16×16 grid of 8×8 glyphs. The constructor loads
 * that texture and measures each glyph's width from the same image's alpha channel. drawString
 * then sends one textured quad per character through the shared Tessellator, advancing by the
 * measured width. Characters at 256 or above are remapped through a static table or shown as '?'.
 * An '&' followed by a lowercase hex digit changes the colour partway through a string.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL11;

public final class FontRenderer {
    private int textureId;
    private int[] charWidths = new int[256];
    private static HashMap charMap = new HashMap();

    static {
        // maps the characters from 9786 on to the glyphs 1 to 15
        int codePoint = 9786;

        for (int glyph = 1; glyph < 16; ++glyph) {
            charMap.put(Character.valueOf((char) codePoint++), Character.valueOf((char) glyph));
        }
    }

    public FontRenderer(TextureManager textureManager, String path) {
        this.textureId = textureManager.loadTexture(path);
        this.loadCharWidths(path);
    }

    private void loadCharWidths(String path) {
        try {
            BufferedImage image = ImageIO.read(this.getClass().getResource(path));

            for (int row = 0; row < 16; ++row) {
                for (int column = 0; column < 16; ++column) {
                    // Cell origin is (column × 8, row × 8), so the image must be at least 128×128
                    // pixels.
                    BufferedImage glyph = image.getSubimage(column << 3, row << 3, 8, 8);
                    int charWidth = 1;

                    for (int pixelY = 0; pixelY < 8; ++pixelY) {
                        // A row's width is 9 minus the number of fully transparent pixels counted
                        // in from the right, stopping at column 1. Example: if the last opaque
                        // pixel is in column 4, the width is 6. An empty row gives 2, and an
                        // opaque column 7 gives 9.
                        int lineWidth = 9;

                        // skip transparent pixels from the right edge
                        for (int pixelX = 7; pixelX > 0 && (glyph.getRGB(pixelX, pixelY) & 0xFF000000) == 0; --pixelX) {
                            --lineWidth;
                        }

                        if (charWidth < lineWidth) {
                            charWidth = lineWidth;
                        }
                    }

                    // Index column + row × 16 equals the character code the glyph is drawn for.
                    this.charWidths[column + (row << 4)] = charWidth;
                }
            }

            System.out.println("Done!");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void drawString(String text, int x, int y, int color, boolean shadow) {
        if (shadow) {
            // Shadow mode discards the caller's colour and starts in dark grey.
            color = 0x3F3F3F;
        }

        char[] chars = text.toCharArray();
        GL11.glEnable(GL11.GL_TEXTURE_2D); // enable texture
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.textureId); // bind texture using textureHandle
        Tessellator tessellator = Tessellator.instance; // handle vertices
        tessellator.begin(); // start vertex handling
        tessellator.setColor((float)(color >> 16 & 255) / 255.0F, (float)(color >> 8 & 255) / 255.0F, (float)(color & 255) / 255.0F); 
        int offsetX = 0;

        for (int i = 0; i < chars.length; ++i) {
            Character ch = Character.valueOf(chars[i]);
            // Only codes outside the 256 measured glyphs go through charMap.
            if (ch.charValue() < 0 || ch.charValue() >= this.charWidths.length) {
                ch = (Character) charMap.get(ch);
                if (ch == null) {
                    ch = Character.valueOf('?');
                }
            }

            int width = this.charWidths[ch.charValue()];
            // '&' followed by a hex digit switches the colour
            if (ch.charValue() == '&' && chars.length > i + 1 && "0123456789abcdef".indexOf(chars[i + 1]) >= 0) {
                int colorIndex = "0123456789abcdef".indexOf(chars[i + 1]);
                // Bit 3 of the digit adds 64 to every channel, and bits 0, 1 and 2 each add 191 to
                // blue, green and red. Example: 'f' gives 255 in every channel (white), while '9'
                // gives blue 255 with red and green at 64.
                int brightness = (colorIndex & 8) << 3;
                float blue;
                float green;
                float red;
                if (shadow) {
                    // The shift binds after the addition, so shadow colours are a quarter as
                    // bright: 255 becomes 63.
                    blue = ((colorIndex & 1) * 191 + brightness >> 2) / 255.0F;
                    green = (((colorIndex & 2) >> 1) * 191 + brightness >> 2) / 255.0F;
                    red = (((colorIndex & 4) >> 2) * 191 + brightness >> 2) / 255.0F;
                } else {
                    blue = ((colorIndex & 1) * 191 + brightness) / 255.0F;
                    green = (((colorIndex & 2) >> 1) * 191 + brightness) / 255.0F;
                    red = (((colorIndex & 4) >> 2) * 191 + brightness) / 255.0F;
                }

                tessellator.setColor(red, green, blue);
                // Skips the hex digit; a colour code draws nothing and does not advance offsetX.
                ++i;
            } else {

                // Each cell is 8/128 = 1/16 of the texture. Example: 'A' (65) is column 1, row 4,
                // giving u0 0.0625 and v0 0.25.
                float u0 = (float)((ch.charValue() & 15) << 3) / 128.0F;
                float v0 = (float)(ch.charValue() >> 4 << 3) / 128.0F;
                float u1 = (((ch.charValue() & 15) << 3) + 8.0F) / 128.0F;
                float v1 = ((ch.charValue() >> 4 << 3) + 8.0F) / 128.0F;
                // The quad is always 8 pixels wide, while the cursor moves only by the measured
                // width, so glyphs may overlap their transparent right edge.
                tessellator.addVertex((float)(x + offsetX), (float)(y + 8), 0.0F, u0, v1);
                tessellator.addVertex((float)(x + offsetX + 8), (float)(y + 8), 0.0F, u1, v1);
                tessellator.addVertex((float)(x + offsetX + 8), (float)y, 0.0F, u1, v0);
                tessellator.addVertex((float)(x + offsetX), (float)y, 0.0F, u0, v0);
                offsetX += width;
            }
        }

        // All quads collected since begin() are drawn in one batch here.
        tessellator.draw();
        GL11.glDisable(GL11.GL_TEXTURE_2D);
    }
}
