package com.belvalix.circle.app;

import com.belvalix.circle.framework.web.annotation.ras.RequestRasDecrypt;
import com.belvalix.circle.framework.web.annotation.ras.ResponseRasEncrypt;
import java.util.Map;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * An endpoint as a using application writes one: an encrypted request body in, an encrypted reply out.
 */
@RestController
public class RasEchoController {

    @RequestRasDecrypt
    @ResponseRasEncrypt
    @PostMapping("/ras-echo")
    public Map<String, Object> echo(@RequestBody Map<String, Object> body) {
        return body;
    }
}
