package com.belvalix.circle.feigndemo;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

/**
 * Feign client bound to remote.url that calls the test server's /reply/{status} and /slow paths.
 */
@FeignClient(name = "remote", url = "${remote.url}")
public interface RemoteClient {

    @GetMapping("/reply/{status}")
    String reply(@PathVariable("status") int status);

    @GetMapping("/slow")
    String slow();
}
