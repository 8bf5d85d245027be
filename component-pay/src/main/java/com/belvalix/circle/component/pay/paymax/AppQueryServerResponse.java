/*
 * Response to an app server query, holding a list of servers, each with an id, name and platform.
 */
package com.belvalix.circle.component.pay.paymax;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * paymax app query server response.
 *
 */
@Data
public class AppQueryServerResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AppQueryServer> servers;

    /**
     * paymax app query server.
     *
     */
    @Data
    @NoArgsConstructor
    static class AppQueryServer implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The id is written to JSON as a string, so clients that read numbers as doubles keep
         * every digit of large ids.
         */
        @JsonSerialize(using = ToStringSerializer.class)
        private Long id;
        private String name;
        private String platform;

    }

}
