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
public class TranslationLanguagesParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The language to use for language names.
     */
    private String target;

    /**
     * The model type requested for this translation.
     */
    private String model;

    /**
     * 【需要】你的Google Cloud平台API 密钥
     */
    private String key;

    /**
     * Builds the form body for the language-list request; every field is passed as given,
     * including a null model or key, so whatever the form helper does with nulls decides what is
     * sent.
     */
    public RcHttpClient.FromFormData toFromFormData() {
        return RcHttpClient.FromFormData.form("target", target)
                .with("model", model)
                .with("key", key);
    }
}
