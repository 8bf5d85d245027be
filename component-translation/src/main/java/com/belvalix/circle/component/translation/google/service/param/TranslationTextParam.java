package com.belvalix.circle.component.translation.google.service.param;

import com.belvalix.circle.tool.core.http.RcHttpClient;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TranslationTextParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The input text to translate.
     * 【需要】要翻译的文本。
     */
    private String q;

    /**
     * 【需要】The language to use for translation of the input text.
     */
    private String target;

    /**
     * Options:
     * text
     * html
     */
    private String format;

    /**
     * The language of the source text.
     */
    private String source;

    /**
     * The model type requested for this translation.
     */
    private String model;

    /**
     * 【需要】你的Google Cloud平台API 密钥
     */
    private String key;

    /**
     * Builds the form body for the translate request; q, target and key must be set, while format,
     * source and model are passed through even when null, so how the helper treats null values
     * decides whether they reach the service.
     */
    public RcHttpClient.FromFormData toFromFormData() {
        return RcHttpClient.FromFormData.form("q", q)
                .with("target", target)
                .with("format", format)
                .with("source", source)
                .with("model", model)
                .with("key", key);
    }

}
