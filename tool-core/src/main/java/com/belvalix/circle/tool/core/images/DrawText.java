/*
 * Holds the settings for drawing one string: a colour given as text, a font, a start position and
 * a centring flag.
 */
package com.belvalix.circle.tool.core.images;

import java.awt.Font;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@Builder
public class DrawText {
    private String color;
    private Font font;
    private String text;
    private int textX;
    private int textY;
    private boolean center;

    /**
     * Package-private, so code outside this package gets instances through the Lombok builder.
     */
    DrawText(String color, Font font, String text, int textX, int textY, boolean center) {
        this.color = color;
        this.font = font;
        this.text = text;
        this.textX = textX;
        this.textY = textY;
        this.center = center;
    }
}
