package com.belvalix.circle.component.oss;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件上传接口定义
 *
 */
public interface OssService {

    /**
     * 上传文本内容
     *
     * @param content    文本内容
     * @param objectName OSS 文本名称
     */
    void uploadContent(String content, String objectName);

    /**
     * 上传字节内容
     *
     * @param content    字节内容
     * @param objectName OSS 文本名称
     */
    void uploadByte(byte[] content, String objectName);

    /**
     * 上传文件
     *
     * @param url        文件网络地址
     * @param objectName OSS 文件名称
     * @throws IOException 读取网络地址失败
     */
    void uploadUrl(String url, String objectName) throws IOException;

    /**
     * 上传文件流
     *
     * @param inputStream 文件输入流
     * @param objectName  OSS 文件名称
     */
    void uploadInputStream(InputStream inputStream, String objectName);

    /**
     * 上传文件
     *
     * @param file       文件
     * @param objectName OSS 文件名称
     */
    void uploadFile(File file, String objectName);

    /**
     * 删除文件
     *
     * @param key OSS对象名称
     */
    void remove(String key);

    /**
     * 获取OSS文件访问地址
     *
     * @param key OSS对象名称
     * @return OSS文件URL
     */

    String getAccessUrl(String key);

    /**
     * 获取OSS视频文件封面访问地址
     *
     * @param key OSS对象名称
     * @return OSS文件URL
     */

    String getVideoCover(String key);

    /**
     * 图片/视频压缩
     *
     * @param sourceImage 原始图片路径
     * @param targetImage 新图片路径
     * @param styleType   缩放类型 "image/resize,m_lfit,h_$"
     */
    void processFileSaveAs(String sourceImage, String targetImage, String styleType);

    /**
     * 缩放图片
     *
     * @param source 源地址
     * @param target 目的地址
     * @param h      高
     * @return OSS文件URL
     */
    String processImgSaveAsCompressZoom(String source, String target, int h);


    /**
     * 缩放图片
     *
     * @param source 源地址
     * @param h      高
     * @return OSS文件URL
     */
    String processImgSaveAsCompressZoom(String source, int h);

}
