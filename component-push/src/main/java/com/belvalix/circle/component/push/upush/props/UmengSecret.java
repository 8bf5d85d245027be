/*
 * Holds the app key and app secret for one device platform.
 */
package com.belvalix.circle.component.push.upush.props;

import lombok.Data;

@Data
public class UmengSecret {

    private String appKey;
    private String appSecret;

}
