/*
 * Describes one image to paste onto a background: the URL it is read from, the rectangle it is
 * scaled into, whether to crop it to an ellipse, and an optional drawing callback.
 */
package com.belvalix.circle.tool.core.images;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.function.BiFunction;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
@EqualsAndHashCode
@Builder
public class DrawImage {

    private String imageUrl;

    private int x;

    private int y;

    private int width;

    private int height;

    private boolean round;

    private BiFunction<BufferedImage, Graphics2D, Boolean> customize;

}
