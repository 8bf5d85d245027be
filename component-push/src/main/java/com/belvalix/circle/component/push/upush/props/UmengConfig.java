/*
 * Holds iOS and Android UmengSecret pairs, each non-null by default.
 */
package com.belvalix.circle.component.push.upush.props;

import lombok.Data;

@Data
public class UmengConfig {

    private UmengSecret ios = new UmengSecret();
    private UmengSecret android = new UmengSecret();

}
