/*
 * Tests the Aliyun OSS object and image operations and the STS credential cache. Local OSS and STS
 * HTTP servers start on free ports before the Spring context is built, and the
 * red-circle.oss.ali-yun properties are aimed at them. Objects uploaded through the autowired
 * OssService are read back over plain HTTP from the URLs it hands out, and removal is also checked
 * in the server's own store. STS calls first reset the process-wide StsMemoryCache, so results do
 * not depend on which test ran earlier. The server's count of issued credentials shows when the
 * cache was hit.
 */
package com.belvalix.circle.ossdemo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.aliyun.oss.OSSException;
import com.belvalix.circle.component.oss.OssService;
import com.belvalix.circle.component.oss.aliyun.props.AliYunOssEndpointProperties;
import com.belvalix.circle.component.oss.aliyun.service.AliYunStsResponse;
import com.belvalix.circle.component.oss.aliyun.service.AliYunStsService;
import com.belvalix.circle.component.oss.aliyun.service.StsMemoryCache;
import com.belvalix.circle.stubs.OssStandIn;
import com.belvalix.circle.stubs.StsStandIn;
import com.belvalix.circle.stubs.StubServers;
import com.belvalix.circle.stubs.StubTls;
import com.belvalix.circle.tool.core.date.DateUtils;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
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
 * O1 objects and images, O2 STS credentials, through the app-registered beans against the OSS and
 * STS stand-ins.
 */
@SpringBootTest
class OssComponentTest {

    /**
     * Static because the static property-source method fills them before any bean exists, and
     * every test then reads their ports and stored state.
     */
    static OssStandIn oss;
    static StsStandIn sts;

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws Exception {
        StubTls.trustInThisJvm();
        oss = new OssStandIn(StubServers.freePort(0)).start();
        sts = new StsStandIn(StubServers.freePort(0)).start();
        // The endpoint and access-url share this base, and access-url ends in the same name as
        // bucket-name, so every URL the service returns is served by the same local server.
        String base = "http://127.0.0.1:" + oss.getPort();
        registry.add("red-circle.oss.ali-yun.endpoint", () -> base);
        registry.add("red-circle.oss.ali-yun.access-url", () -> base + "/media");
        registry.add("red-circle.oss.ali-yun.bucket-name", () -> "media");
        registry.add("red-circle.oss.ali-yun.access-key-id", () -> "LTAI-test");
        registry.add("red-circle.oss.ali-yun.access-key-secret", () -> "secret");
        // Unlike the OSS endpoint, the STS endpoint is host and port with no scheme.
        registry.add("red-circle.oss.ali-yun.sts.endpoint", () -> "127.0.0.1:" + sts.getPort());
        registry.add("red-circle.oss.ali-yun.sts.role-arn", () -> "acs:ram::1234567890:role/uploader");
        // 900 seconds is accepted by the STS server, while the 60 used in the last test is refused
        // with InvalidParameter.DurationSeconds.
        registry.add("red-circle.oss.ali-yun.sts.token-expire-time", () -> "900");
    }

    @Autowired
    OssService ossService;

    @Autowired
    AliYunStsService stsService;

    /**
     * Returns the body only on HTTP 200 and null on any other status, which lets assertNull
     * confirm that an object is gone.
     */
    static byte[] fetch(String url) throws Exception {
        HttpResponse<byte[]> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
            HttpResponse.BodyHandlers.ofByteArray());
        return response.statusCode() == 200 ? response.body() : null;
    }

    /**
     * A black image encoded as PNG in memory; only its width and height are checked after
     * resizing.
     */
    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    void uploadsReadBackResizeAndRemove(@TempDir Path dir) throws Exception {
        // Covers each of the five upload paths with distinct content, so a mix-up between keys
        // would show in the read-back.
        ossService.uploadByte("bytes".getBytes(), "a/bytes.txt");
        ossService.uploadInputStream(new ByteArrayInputStream("stream".getBytes()), "a/stream.txt");
        Path file = Files.writeString(dir.resolve("file.txt"), "file");
        ossService.uploadFile(file.toFile(), "a/file.txt");
        // The only non-ASCII content, which is why its read-back decodes explicitly as UTF-8.
        ossService.uploadContent("héllo", "a/content.txt");
        // Copies from the access URL of a/bytes.txt, so it must come after that upload.
        ossService.uploadUrl(ossService.getAccessUrl("a/bytes.txt"), "a/copy.txt");
        assertEquals("bytes", new String(fetch(ossService.getAccessUrl("a/bytes.txt"))));
        assertEquals("stream", new String(fetch(ossService.getAccessUrl("a/stream.txt"))));
        assertEquals("file", new String(fetch(ossService.getAccessUrl("a/file.txt"))));
        assertEquals("héllo", new String(fetch(ossService.getAccessUrl("a/content.txt")), StandardCharsets.UTF_8));
        assertEquals("bytes", new String(fetch(ossService.getAccessUrl("a/copy.txt"))));

        ossService.uploadByte(png(400, 200), "img/big.png");
        // The source key is given with a leading slash, while the upload used none. With argument
        // 50, a 400 by 200 image is expected to come back at 100 by 50, and the returned string is
        // the URL of the new object.
        String small = ossService.processImgSaveAsCompressZoom("/img/big.png", "img/small.png", 50);
        BufferedImage resized = ImageIO.read(new ByteArrayInputStream(fetch(small)));
        assertEquals(100, resized.getWidth());
        assertEquals(50, resized.getHeight());
        // Compares strings only; no snapshot request is sent, so a PNG key works as well as a
        // video.
        assertEquals(ossService.getAccessUrl("img/big.png") + "?x-oss-process=video/snapshot,t_0,f_png,m_fast",
            ossService.getVideoCover("img/big.png"));

        ossService.remove("img/big.png");
        // Deletion is checked both over HTTP and directly in the server's bucket map, so a
        // lingering cache in front of the store cannot mask a failed delete.
        assertNull(fetch(ossService.getAccessUrl("img/big.png")));
        assertNull(oss.get("media", "img/big.png"));
        // A resize the server refuses, here of an object that is gone, fails rather than giving a URL.
        assertThrows(OSSException.class, () -> ossService.processImgSaveAsCompressZoom("img/big.png", "img/gone.png", 50));

        // A full CDN URL is reduced to its key; a path segment ending in "com/" stays in it.
        ossService.uploadContent("plan", "activity/a1/telecom/plan.txt");
        // The key contains telecom/, a segment ending in com/, which the host-stripping must not
        // cut at.
        ossService.remove("https://cdn.example.com/activity/a1/telecom/plan.txt");
        assertNull(oss.get("media", "activity/a1/telecom/plan.txt"));
    }

    @Test
    void stsCredentialsAreCachedAndRenewed() {
        // A null response with an expiry one second in the past makes the next call fetch from the
        // server.
        StsMemoryCache.getStsMemoryCache().setAliYunStsResponse(null, DateUtils.nowMinusSeconds(1));
        AliYunStsResponse first = stsService.getAcsResponse();
        assertEquals("200", first.getStatusCode());
        // A second call returns the same key id and the issued count stays at 1, so it was
        // answered from the cache.
        assertEquals(first.getAccessKeyId(), stsService.getAcsResponse().getAccessKeyId());
        assertEquals(1, sts.issued().size());

        // Once the cached credentials are past their time, new ones are fetched.
        StsMemoryCache.getStsMemoryCache().setAliYunStsResponse(first, DateUtils.nowMinusSeconds(1));
        // The cache still holds first but with a past expiry, so this call must go to the server,
        // which raises the count to 2.
        AliYunStsResponse renewed = stsService.getAcsResponse();
        assertNotEquals(first.getAccessKeyId(), renewed.getAccessKeyId());
        assertEquals(2, sts.issued().size());
    }

    @Test
    void stsErrorReplySurfacesAsErrorCode() {
        // Builds a service by hand from its own properties rather than the bean, so a 60-second
        // token time can be used without changing the shared context.
        AliYunOssEndpointProperties properties = new AliYunOssEndpointProperties();
        properties.setAccessKeyId("LTAI-test");
        properties.setAccessKeySecret("secret");
        properties.getSts().setEndpoint("127.0.0.1:" + sts.getPort());
        properties.getSts().setRoleArn("acs:ram::1234567890:role/uploader");
        properties.getSts().setTokenExpireTime(60L);
        // Clears the shared cache, which could otherwise return the credentials cached by the
        // other test and never reach the server.
        StsMemoryCache.getStsMemoryCache().setAliYunStsResponse(null, DateUtils.nowMinusSeconds(1));
        AliYunStsResponse refused = new AliYunStsService(properties).getAcsResponse();
        // A refused request yields no status code; the server's error code is carried in errorCode
        // instead.
        assertNull(refused.getStatusCode());
        assertEquals("InvalidParameter.DurationSeconds", refused.getErrorCode());
    }
}
