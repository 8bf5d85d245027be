/*
 * Builds a composite picture: the background is fetched from its URL and copied onto a fresh RGB
 * canvas of the same size. Each DrawImage is then fetched, optionally cropped to an ellipse,
 * scaled into its rectangle and followed by its callback. The result can be encoded to PNG bytes
 * with bufferedImageToByte.
 */
package com.belvalix.circle.tool.core.images;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Objects;

import javax.imageio.ImageIO;

/**
 * @Description 图片绘制工具
 */
public final class SimpleDrawImageUtils {

    /**
     * 在背景图上合成图片。
     */
    public static BufferedImage merge(final MergeImage mergeImage) throws IOException {

        final BufferedImage background = loadImage(mergeImage.getBackUrl());

        final BufferedImage avatarCombinedImage = new BufferedImage(background.getWidth(),
                background.getHeight(), BufferedImage.TYPE_INT_RGB);
        final Graphics2D graphics = avatarCombinedImage.createGraphics();
        graphics.drawImage(background, 0, 0,
                background.getWidth(), background.getHeight(), null);

        // Needs a non-null list; the one-argument factory leaves it null until addDrawImage is
        // called.
        for (DrawImage drawImage : mergeImage.getDrawImages()) {
            final BufferedImage image = Objects.equals(drawImage.isRound(), true)
                    ? changeRound(loadImage(drawImage.getImageUrl()))
                    : loadImage(drawImage.getImageUrl());
            // Width and height scale the image, so a 100x100 avatar drawn at 50x50 is halved in
            // each direction.
            graphics.drawImage(image, drawImage.getX(), drawImage.getY(),
                    drawImage.getWidth(), drawImage.getHeight(), null);
            // The callback gets the background image and the canvas graphics after this entry is
            // drawn; its Boolean result is ignored.
            if (Objects.nonNull(drawImage.getCustomize())) {
                drawImage.getCustomize().apply(background, graphics);
            }
        }
        graphics.dispose();
        return avatarCombinedImage;
    }

    private static BufferedImage loadImage(final String url) throws IOException {
        return ImageIO.read(new URL(url));
    }


    /**
     * 将图片裁剪为椭圆形（宽高相等时为圆形）。
     */
    private static BufferedImage changeRound(BufferedImage image)  {
        BufferedImage rounded = new BufferedImage(image.getWidth(), image.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2d = rounded.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The clip is the ellipse inscribed in the whole image, so a 200x100 image keeps a
        // 200-wide, 100-tall oval; pixels outside stay transparent in the ARGB copy and let the
        // canvas show through.
        g2d.setClip(new Ellipse2D.Double(0, 0, image.getWidth(), image.getHeight()));
        g2d.drawImage(image, 0, 0, null);
        g2d.dispose();
        return rounded;
    }


    /**
     * Encodes as PNG; on an IOException the stack trace is printed and null is returned.
     */
    public static byte[] bufferedImageToByte(BufferedImage image)  {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ImageIO.write(image, "png", outputStream);
            bytes = outputStream.toByteArray();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
