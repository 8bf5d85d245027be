/*
 * Pairs a background image URL with an ordered list of DrawImage entries; merging pastes entries
 * in list order, so later ones cover earlier ones.
 */
package com.belvalix.circle.tool.core.images;

import com.google.common.collect.Lists;
import com.belvalix.circle.tool.core.collection.CollectionUtils;

import java.util.List;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class MergeImage {

    private String backUrl;

    private List<DrawImage> drawImages;


    /**
     * Private, so new instances come only from the two factories.
     */
    private MergeImage() {
    }

    public static MergeImage createMergeImage(String backUrl) {
        final MergeImage instance = new MergeImage();
        instance.setBackUrl(backUrl);
        return instance;
    }

    public static MergeImage createMergeImage(String backUrl, List<DrawImage> drawImages) {
        final MergeImage instance = new MergeImage();
        instance.setBackUrl(backUrl);
        instance.setDrawImages(drawImages);
        return instance;
    }

    /**
     * A null or empty list is replaced by a new ArrayList before adding, so an empty list passed
     * to the factory is left untouched; returns this for chaining.
     */
    public MergeImage addDrawImage(DrawImage drawImage) {
        if (CollectionUtils.isEmpty(drawImages)) {
            drawImages = Lists.newArrayList();
        }
        drawImages.add(drawImage);
        return this;
    }
}
