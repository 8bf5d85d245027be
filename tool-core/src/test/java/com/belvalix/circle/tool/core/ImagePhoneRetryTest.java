/*
 * Tests image merging, phone number helpers and the retry loop. Images are written as solid-colour
 * PNG files in a temporary folder and passed in as file URIs, and the checks read back single
 * pixels.
 */
package com.belvalix.circle.tool.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.tool.core.images.DrawImage;
import com.belvalix.circle.tool.core.images.MergeImage;
import com.belvalix.circle.tool.core.images.SimpleDrawImageUtils;
import com.belvalix.circle.tool.core.phone.PhoneNumberUtils;
import com.belvalix.circle.tool.core.retry.RetryExecuteRes;
import com.belvalix.circle.tool.core.retry.RetryUtils;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * T6 image merge, T7 phone numbers, T8 retry.
 */
class ImagePhoneRetryTest {

    /**
     * Returns the file as a URI string, the form imageUrl takes.
     */
    private static String writePng(Path dir, String name, int size, Color color) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        var graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, size, size);
        graphics.dispose();
        File file = dir.resolve(name).toFile();
        ImageIO.write(image, "png", file);
        return file.toURI().toString();
    }

    @Test
    void mergesImagesIntoPng(@TempDir Path dir) throws Exception {
        String back = writePng(dir, "back.png", 100, Color.WHITE);
        String avatar = writePng(dir, "avatar.png", 20, Color.RED);
        // The 20-pixel avatar is drawn scaled to 40x40. The first copy covers 10 to 49 on both
        // axes, so (30,30) is red and (5,5) is background. The round copy is centred at (70,70)
        // with radius 20, and (51,51) lies about 26.9 pixels from that centre.
        MergeImage merge = MergeImage.createMergeImage(back)
            .addDrawImage(DrawImage.builder().imageUrl(avatar).x(10).y(10).width(40).height(40).build())
            .addDrawImage(DrawImage.builder().imageUrl(avatar).x(50).y(50).width(40).height(40).round(true).build());

        // The result is encoded to PNG bytes and decoded again, so the pixel checks also cover the
        // encoding.
        byte[] png = SimpleDrawImageUtils.bufferedImageToByte(SimpleDrawImageUtils.merge(merge));
        BufferedImage result = ImageIO.read(new ByteArrayInputStream(png));
        // The output size follows the background image.
        assertEquals(100, result.getWidth());
        assertEquals(Color.RED.getRGB(), result.getRGB(30, 30));
        assertEquals(Color.WHITE.getRGB(), result.getRGB(5, 5));
        // The rounded avatar leaves its corners transparent, so the background shows through.
        assertEquals(Color.WHITE.getRGB(), result.getRGB(51, 51));
        assertEquals(Color.RED.getRGB(), result.getRGB(70, 70));
    }

    @Test
    void phoneNumbersValidateFormatAndDescribe() {
        assertTrue(PhoneNumberUtils.isValidNumber(86, "13800138000"));
        assertFalse(PhoneNumberUtils.isValidNumber(86, "123"));
        // A leading "+" is not accepted when the country code is passed separately.
        assertFalse(PhoneNumberUtils.isValidNumber(86, "+13800138000"));
        // With a null format the spaced international form is expected; E164 drops the spaces.
        assertEquals("+86 138 0013 8000", PhoneNumberUtils.format("CN", "13800138000", null));
        assertEquals("+8613800138000", PhoneNumberUtils.format("CN", "13800138000", PhoneNumberFormat.E164));
        // Unparsable input gives null instead of an exception.
        assertNull(PhoneNumberUtils.format("CN", "abc", null));
        // Carrier and region lookups take the number as a long plus the country code. The region
        // text only has to contain the expected city.
        assertEquals("中国移动", PhoneNumberUtils.getCarrier(13800138000L, 86));
        assertTrue(PhoneNumberUtils.getGeo(13800138000L, 86).contains("北京"));
    }

    @Test
    void retryStopsOnFirstDefinitiveResult() {
        AtomicInteger calls = new AtomicInteger();
        // The second call gives the final result, and "ok1" shows that this attempt received index
        // 1.
        String body = RetryUtils.retryGetReturn(
            i -> calls.incrementAndGet() < 2 ? RetryExecuteRes.retry() : RetryExecuteRes.notRetry("ok" + i), 5);
        assertEquals("ok1", body);
        assertEquals(2, calls.get());

        AtomicInteger tries = new AtomicInteger();
        // retry keeps going while the function returns true; the third call returns false and
        // stops it.
        RetryUtils.retry(i -> tries.incrementAndGet() < 3, 10);
        assertEquals(3, tries.get());
        // When every attempt asks for a retry, the result is null.
        assertNull(RetryUtils.retryGetReturn(i -> RetryExecuteRes.retry(), 3));
        // Zero attempts are rejected before any call is made.
        assertThrows(IllegalArgumentException.class, () -> RetryUtils.retry(i -> true, 0));
    }
}
