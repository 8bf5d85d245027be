/*
 * Runs the image moderation service in a Spring context with qcloud active, pointed at a local
 * Tencent Cloud server. Test images are solid-colour PNG files written to a temporary directory
 * and passed as file: URLs. The verdict depends on the image and the request type, and the tests
 * check the pass, block and review outcomes and the number of attempts when moderation fails.
 */
package com.belvalix.circle.censordemo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.component.censor.api.AuditingRequestBizType;
import com.belvalix.circle.component.censor.api.CensorImageResponse;
import com.belvalix.circle.component.censor.api.CensorSuggestion;
import com.belvalix.circle.component.censor.api.ICensorImageService;
import com.belvalix.circle.component.censor.api.TencentCloudAuditingRequest;
import com.belvalix.circle.component.censor.exception.CensorException;
import com.belvalix.circle.stubs.StubServers;
import com.belvalix.circle.stubs.StubTls;
import com.belvalix.circle.stubs.TencentCloudStandIn;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * C1 image moderation through the registered service against the Tencent Cloud stand-in.
 */
@SpringBootTest(properties = "red-circle.censor.active=qcloud")
class CensorComponentTest {

    /**
     * Static so the property source can start it before the context, and the retry test can read
     * the URLs it received.
     */
    static TencentCloudStandIn tencent;

    @DynamicPropertySource
    static void standIn(DynamicPropertyRegistry registry) throws Exception {
        StubTls.trustInThisJvm();
        tencent = new TencentCloudStandIn(StubServers.freePort(0)).start();
        registry.add("red-circle.censor.tencent-cloud.endpoint", () -> "127.0.0.1:" + tencent.getPort());
        registry.add("red-circle.censor.tencent-cloud.secret-id", () -> "AKID-test");
        registry.add("red-circle.censor.tencent-cloud.secret-key", () -> "secret");
        registry.add("red-circle.censor.tencent-cloud.region", () -> "ap-singapore");
    }

    @Autowired
    ICensorImageService censor;

    /**
     * Builds a 32x32 PNG filled with one colour and returns its file: URI, which
     * TencentCloudAuditingRequest.of takes as the image address.
     */
    static String image(Path dir, String name, Color color) throws Exception {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 32, 32);
        // Releases the graphics context before the image is written out.
        graphics.dispose();
        Path file = dir.resolve(name);
        ImageIO.write(image, "png", file.toFile());
        return file.toUri().toString();
    }

    @Test
    void imagesArePassedBlockedOrSentToReview(@TempDir Path dir) throws Exception {
        // A light blue image is expected to pass with the Normal label.
        CensorImageResponse pass = censor.auditing(TencentCloudAuditingRequest.of(image(dir, "sky.png", new Color(120, 170, 230))));
        assertEquals(CensorSuggestion.Pass, pass.getSuggestion());
        assertEquals("Normal", pass.getLabel());

        // A black image sent as a live-stream image is blocked, and the first per-scene result is
        // also Block, under LabelResults.
        CensorImageResponse block = censor.auditing(TencentCloudAuditingRequest.of(image(dir, "night.png", Color.BLACK),
            AuditingRequestBizType.LiveStream_img));
        assertEquals(CensorSuggestion.Block, block.getSuggestion());
        assertEquals(CensorSuggestion.Block, block.getResults().get(0).getSuggestion());
        assertEquals("LabelResults", block.getResults().get(0).getBizScene());

        // A solid red image falls between the two and goes to review.
        assertEquals(CensorSuggestion.Review,
            censor.auditing(TencentCloudAuditingRequest.of(image(dir, "red.png", Color.RED))).getSuggestion());
    }

    @Test
    void failingModerationIsRetriedThenThrows(@TempDir Path dir) throws Exception {
        // A text file cannot be decoded as an image, so moderation fails, and the message must say
        // it cannot be read.
        Path notImage = Files.writeString(dir.resolve("notes.txt"), "not an image");
        String url = notImage.toUri().toString();
        CensorException failure = assertThrows(CensorException.class, () -> censor.auditing(TencentCloudAuditingRequest.of(url)));
        assertTrue(failure.getMessage().contains("cannot be read"), failure.getMessage());
        // The server records each URL it is asked to moderate; exactly three entries for this URL
        // show three attempts in all before the exception.
        assertEquals(3, tencent.moderatedUrls().stream().filter(url::equals).count());
    }
}
