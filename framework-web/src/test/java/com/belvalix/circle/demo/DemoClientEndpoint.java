/*
 * A Feign client that calls this same application over HTTP on its own server.port. Tests use it
 * to see which headers and command fields reach a downstream call, and how remote errors and
 * undecodable replies come back.
 */
package com.belvalix.circle.demo;

import com.belvalix.circle.framework.dto.Command;
import com.belvalix.circle.framework.dto.ResultResponse;
import java.util.Map;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "self", url = "http://localhost:${server.port}")
public interface DemoClientEndpoint {

    class TraceCommand extends Command {
    }

    @GetMapping("/headers")
    ResultResponse<Map<String, String>> headers();

    /**
     * Calls the same /headers endpoint but declares an Integer body, so decoding its map reply
     * fails; /undecodable relies on this.
     */
    @GetMapping("/headers")
    ResultResponse<Integer> headersAsNumber();

    @PostMapping("/trace-of")
    ResultResponse<String> traceOf(@RequestBody TraceCommand command);

    @GetMapping("/missing-user")
    ResultResponse<String> missingUser();
}
