/*
 * Bundles an App Store server-to-server notice body with a verify-receipt body and a sysOrigin
 * string into one serializable command, with Lombok generating accessors, constructors and a
 * builder.
 */
package com.belvalix.circle.component.pay.apple;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builder needs the all-args constructor, and the no-args constructor stays available alongside
 * it.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ServerToServerNoticeCmd implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(ServerToServerNoticeCmd.class);


    private static final long serialVersionUID = 1L;

    private String sysOrigin;
    /**
     * app store body
     */
    private ServerToServerNoticeBody body;
    private VerifyReceiptBody verifyReceiptBody;
}
