/*
 * Implements OssService on top of the Aliyun OSS SDK, using one AliYunOssEndpointProperties for
 * the bucket, credentials, endpoint and public base URL. No client is kept between calls: every
 * remote method builds a fresh OSS client with newOssClient, makes one call and shuts the client
 * down in a finally block. Calls therefore share only the read-only properties. Image resizing
 * goes through processFileSaveAs, which turns a style plus a target key into a server-side save-as
 * request. The resize helpers and processImgSaveAsCompressZoom feed it, then use getAccessUrl to
 * turn the stored key into a URL. remove accepts full URLs because getFilePath reduces them back
 * to a key.
 */
package com.belvalix.circle.component.oss.aliyun.service;

import com.aliyun.oss.ClientException;
import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.OSSException;
import com.aliyun.oss.common.utils.BinaryUtil;
import com.aliyun.oss.model.ProcessObjectRequest;
import com.aliyun.oss.model.PutObjectRequest;
import com.belvalix.circle.component.oss.OssService;
import com.belvalix.circle.component.oss.aliyun.props.AliYunOssEndpointProperties;
import com.belvalix.circle.tool.core.http.HttpConstant;
import com.belvalix.circle.tool.core.lang.Assert;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Formatter;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 阿里云oss文件上传实现类
 *
 */
public class AliYunOssServiceImpl implements OssService {

    private static final Logger log = LoggerFactory.getLogger(AliYunOssServiceImpl.class);

    private final String EMPTY = "";

    private final AliYunOssEndpointProperties alibabaOssEndpointProperties;

    /**
     * Bucket name, key id, key secret and access URL are each passed to Assert.notNotBlank with a
     * message naming the setting. The endpoint is not among them.
     */
    public AliYunOssServiceImpl(AliYunOssEndpointProperties alibabaOssEndpointProperties) {
        Assert.notNotBlank("config [bucketName] isBlank.", alibabaOssEndpointProperties.getBucketName());
        Assert.notNotBlank("config [accessKeyId] isBlank.", alibabaOssEndpointProperties.getAccessKeyId());
        Assert.notNotBlank("config [accessKeySecret] isBlank.", alibabaOssEndpointProperties.getAccessKeySecret());
        Assert.notNotBlank("config [accessUrl] isBlank.", alibabaOssEndpointProperties.getAccessUrl());
        this.alibabaOssEndpointProperties = alibabaOssEndpointProperties;
    }

    /**
     * Built on each call from the stored endpoint and key pair. The caller owns the returned
     * client and must pass it to shutdown.
     */
    private OSS newOssClient() {
        return new OSSClientBuilder().build(alibabaOssEndpointProperties.getEndpoint(),
                alibabaOssEndpointProperties.getAccessKeyId(),
                alibabaOssEndpointProperties.getAccessKeySecret());
    }

    @Override
    public void uploadContent(String content, String objectName) {
        // The text is turned into bytes with the platform default charset, so how non-ASCII
        // content is stored depends on the JVM's encoding.
        OSS oss = newOssClient();
        try {
            oss.putObject(new PutObjectRequest(alibabaOssEndpointProperties.getBucketName(),
                    objectName, new ByteArrayInputStream(content.getBytes())));
        } finally {
            shutdown(oss);
        }
    }

    @Override
    public void uploadByte(byte[] content, String objectName) {
        // The array is wrapped in a stream as it is. A null array fails before the upload request
        // is built, and the client is still shut down.
        OSS oss = newOssClient();
        try {
            oss.putObject(new PutObjectRequest(alibabaOssEndpointProperties.getBucketName(),
                    objectName, new ByteArrayInputStream(content)));
        } finally {
            shutdown(oss);
        }
    }

    @Override
    public void uploadUrl(String url, String objectName) throws IOException {
        OSS oss = newOssClient();
        try {
            // The stream opened from the remote address is read by putObject. A malformed or
            // unreachable url raises IOException to the caller, and the finally block still shuts
            // the client down.
            InputStream inputStream = new URL(url).openStream();
            oss.putObject(alibabaOssEndpointProperties.getBucketName(), objectName, inputStream);
        } finally {
            shutdown(oss);
        }
    }

    @Override
    public void uploadInputStream(InputStream inputStream, String objectName) {
        OSS oss = newOssClient();
        try {
            // The caller's stream is handed to the upload unchanged and is consumed by it.
            oss.putObject(alibabaOssEndpointProperties.getBucketName(), objectName, inputStream);
        } finally {
            shutdown(oss);
        }
    }

    @Override
    public void uploadFile(File file, String objectName) {
        OSS oss = newOssClient();
        try {
            oss.putObject(new PutObjectRequest(alibabaOssEndpointProperties.getBucketName(),
                    objectName, file));
        } finally {
            shutdown(oss);
        }
    }

    /**
     * 持久化处理图片等比缩放
     *
     * @param sourceImage 原始图片路径
     * @param height      高
     */
    public void imageProcessPersistenceModelLfit(String sourceImage, int height) {
        // The target equals the source, so the resized image replaces the original object. For
        // example, height 300 gives the style image/resize,m_lfit,h_300.
        this.processFileSaveAs(sourceImage, sourceImage, String.format("image/resize,m_lfit,h_%s", height));
    }

    /**
     * 持久化处理图片等比缩放
     *
     * @param sourceImage 原始图片路径
     * @param newImage    新图片
     * @param height      高
     */
    public void imageProcessPersistenceModelLfit(String sourceImage, String newImage, int height) {
        this.processFileSaveAs(sourceImage, newImage, String.format("image/resize,m_lfit,h_%s", height));
    }


    @Override
    public void remove(String url) {
        OSS oss = newOssClient();
        try {
            // The argument may be a full access URL; getFilePath reduces it to the object key
            // before deletion.
            oss.deleteObject(alibabaOssEndpointProperties.getBucketName(), this.getFilePath(url));
        } finally {
            shutdown(oss);
        }
    }

    @Override
    public String getAccessUrl(String key) {
        // A blank key gives an empty string. Keys that HttpConstant.isProtocolHeader accepts come
        // back unchanged instead of being prefixed with the base URL.
        if (StringUtils.isBlank(key)) {
            return EMPTY;
        }
        if (HttpConstant.isProtocolHeader(key)) {
            return key;
        }
        // Exactly one slash joins base and key when the key has no leading slash: base "cdn/" or
        // "cdn" with key "avatar/a.png" both give "cdn/avatar/a.png".
        if (alibabaOssEndpointProperties.getAccessUrl().endsWith("/")) {
            return alibabaOssEndpointProperties.getAccessUrl().concat(key);
        }
        return alibabaOssEndpointProperties.getAccessUrl().concat("/").concat(key);
    }

    @Override
    public String getVideoCover(String key) {
        if (com.belvalix.circle.tool.core.text.StringUtils.isBlank(key)) {
            return EMPTY;
        }
        // The key is resolved through getAccessUrl first. The x-oss-process query then asks OSS to
        // return a PNG snapshot frame of the video rather than the video itself.
        return this.getAccessUrl(key) + "?x-oss-process=video/snapshot,t_0,f_png,m_fast";
    }

    /**
     * 图片/视频压缩
     *
     * @param sourceImage 原始图片路径
     * @param newImage    新图片路径
     * @param styleType   缩放类型 "image/resize,m_lfit,h_$"
     */
    @Override
    public void processFileSaveAs(String sourceImage, String newImage, String styleType) {
        // Checks run before any client is created. A blank source or style, or a source that
        // HttpConstant.isProtocolHeader accepts, throws IllegalArgumentException, because
        // processObject needs a bucket-relative key.
        if (com.belvalix.circle.tool.core.text.StringUtils.isBlanks(sourceImage)) {
            throw new IllegalArgumentException("sourceImage required.");
        }
        if (com.belvalix.circle.tool.core.text.StringUtils.isBlanks(styleType)) {
            throw new IllegalArgumentException("styleType required.");
        }
        if (HttpConstant.isProtocolHeader(sourceImage)) {
            throw new IllegalArgumentException("Please enter the OSS file path");
        }
        // Leading slashes are stripped from both keys. A blank target falls back to the stripped
        // source, so the operation overwrites the original.
        sourceImage = replaceStartsWithSeparator(sourceImage);
        newImage = com.belvalix.circle.tool.core.text.StringUtils.isBlank(newImage)
                ? sourceImage : replaceStartsWithSeparator(newImage);

        OSS oss = newOssClient();
        try {
            String bucketName = alibabaOssEndpointProperties.getBucketName();
            StringBuilder newFile = new StringBuilder();
            Formatter newFileFormatter = new Formatter(newFile);
            // The style becomes styleType followed by a sys/saveas step. Its o_ and b_ values are
            // the Base64 of the target key and the bucket name, using bytes in the platform
            // charset. With styleType image/resize,m_lfit,h_200, OSS resizes the source and writes
            // the result to the target key in the same bucket.
            String style =
                    newFileFormatter.format("%s|sys/saveas,o_%s,b_%s", styleType,
                            BinaryUtil.toBase64String(newImage.getBytes()),
                            BinaryUtil.toBase64String(bucketName.getBytes()))
                            .toString();
            oss.processObject(new ProcessObjectRequest(bucketName, sourceImage, style));
        } catch (OSSException oe) {
            log.error("Caught an OSSException, which means your request made it to OSS, "
                    + "but was rejected with an error response for some reason.");
            log.error("Error Message:" + oe.getErrorMessage());
            log.error("Error Code:" + oe.getErrorCode());
            log.error("Request ID:" + oe.getRequestId());
            log.error("Host ID:" + oe.getHostId());
            throw oe;
        } catch (ClientException ce) {
            log.error(
                    "Caught an ClientException, which means the client encountered "
                            + "a serious internal problem while trying to communicate with OSS, "
                            + "such as not being able to access the network.");
            log.error("Error Message:" + ce.getMessage());
            throw ce;
        } finally {
            shutdown(oss);
        }
    }

    private String replaceStartsWithSeparator(String sourceImage) {
        // Removes only the first slash, and only when the string starts with one: "/a/b.png"
        // becomes "a/b.png", and "//a.png" becomes "/a.png". replaceFirst reads "/" as a regex,
        // which matches a literal slash.
        return sourceImage.startsWith("/") ? sourceImage.replaceFirst("/", EMPTY) : sourceImage;
    }


    /**
     * 压缩缩放图片返回访问地址
     *
     * @param sourceImage 源图地址
     * @param newImage    最新地址
     * @param h           高
     * @return 访问文件地址
     */
    @Override
    public String processImgSaveAsCompressZoom(final String sourceImage, String newImage, int h) {
        // Sources that HttpConstant.isProtocolHeader accepts are returned without processing. Keys
        // ending in ".gift" are only turned into an access URL. Every other key is resized to
        // height h with m_lfit.
        if (HttpConstant.isProtocolHeader(sourceImage)) {
            return sourceImage;
        }
        if (sourceImage.endsWith(".gift")){
            return this.getAccessUrl(sourceImage);
        }
        processFileSaveAs(sourceImage, newImage, String.format("image/resize,m_lfit,h_%s", h));
        // Built from the object processFileSaveAs wrote: the source for a blank target, without a
        // leading slash.
        return this.getAccessUrl(replaceStartsWithSeparator(
                com.belvalix.circle.tool.core.text.StringUtils.isBlank(newImage) ? sourceImage : newImage));
    }

    /**
     * 压缩缩放图片返回访问地址
     *
     * @param sourceImage 源图地址
     * @param h           高
     * @return 访问文件地址
     */
    @Override
    public String processImgSaveAsCompressZoom(String sourceImage, int h) {
        // Passes the source as the target, so the resized image overwrites the original key and
        // the returned URL points to it.
        return this.processImgSaveAsCompressZoom(sourceImage, sourceImage, h);
    }

    /**
     * 关闭 oss
     *
     * @param ossClient oss Client
     */
    private void shutdown(OSS ossClient) {
        // Releases the SDK client's resources. Every finally block in this class calls this once
        // for the client it created.
        if (Objects.nonNull(ossClient)) {
            ossClient.shutdown();
        }
    }

    /**
     * 获取 url 中 oss 文件路径
     *
     * @param url 全路径地址
     * @return oss 路径
     */
    private String getFilePath(String url) {
        // Blank input and strings without ".com" are returned as given, so plain keys pass
        // straight through. Otherwise the text from the first ".com" is kept, anything after "?"
        // is dropped and ".com/" is removed: ".com/avatar/a.png?v=1" becomes "avatar/a.png".
        if (com.belvalix.circle.tool.core.text.StringUtils.isBlank(url)) {
            return url;
        }
        int comIndex = url.indexOf(".com");
        if (comIndex < 0) {
            return url;
        }
        String path = url.substring(comIndex);
        int queryIndex = path.indexOf("?");
        if (queryIndex >= 0) {
            path = path.substring(0, queryIndex);
        }
        return path.replace(".com/", this.EMPTY);
    }

}
