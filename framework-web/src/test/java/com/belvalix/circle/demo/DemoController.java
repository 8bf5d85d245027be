/*
 * A test controller whose endpoints each exercise one part of the web framework. They cover reply
 * wrapping and its opt-out, filling commands from headers, paging, signing and RSA-encrypting
 * replies, and verifying and decrypting request bodies. They also cover idempotent execution,
 * error mapping, message lookup, request helpers, and calls back into the same server through the
 * Feign client.
 */
package com.belvalix.circle.demo;

import com.belvalix.circle.framework.core.asserts.ResponseAssert;
import com.belvalix.circle.framework.core.dto.AppCommand;
import com.belvalix.circle.framework.core.dto.CommonCommand;
import com.belvalix.circle.framework.core.dto.PageCommand;
import com.belvalix.circle.framework.core.response.CommonErrorCode;
import com.belvalix.circle.framework.core.response.ResponseErrorCode;
import com.belvalix.circle.framework.dto.PageQuery;
import com.belvalix.circle.framework.web.annotation.IgnoreResultResponse;
import com.belvalix.circle.framework.web.annotation.idempotent.Idempotent;
import com.belvalix.circle.framework.web.annotation.idempotent.IdempotentModel;
import com.belvalix.circle.framework.web.annotation.ras.RequestRasDecrypt;
import com.belvalix.circle.framework.web.annotation.ras.ResponseRasEncrypt;
import com.belvalix.circle.framework.web.annotation.sign.RequestVerifySign;
import com.belvalix.circle.framework.web.annotation.sign.ResponseSign;
import com.belvalix.circle.framework.web.controller.BaseController;
import com.belvalix.circle.framework.web.spring.ApplicationRequestUtils;
import com.belvalix.circle.framework.web.spring.RequestCallable;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class DemoController extends BaseController {

    /**
     * The NotBlank message is what /valid is expected to return as errorMsg for an empty name.
     */
    public record Named(@NotBlank(message = "name required") String name) {
    }

    /**
     * Supplies the orderId that the idempotent endpoints read through their SpEL keys.
     */
    public record Order(String orderId) {
    }

    /**
     * A counter shared by all three idempotent endpoints, so every real run returns a new number.
     * A repeat that returns an earlier number was served from a stored result.
     */
    private final AtomicInteger orders = new AtomicInteger();
    private final MessageSource messageSource;
    private final DemoClientEndpoint client;

    public DemoController(MessageSource messageSource, DemoClientEndpoint client) {
        this.messageSource = messageSource;
        this.client = client;
    }

    @GetMapping("/ping")
    public String ping() {
        return "pong";
    }

    @GetMapping("/user")
    public Map<String, Object> user() {
        return Map.of("id", 7L);
    }

    @IgnoreResultResponse
    @GetMapping("/raw")
    public String raw() {
        return "raw";
    }

    @GetMapping("/cmd")
    public CommonCommand cmd(CommonCommand cmd) {
        return cmd;
    }

    @GetMapping("/app")
    public AppCommand app(AppCommand cmd) {
        return cmd;
    }

    @GetMapping("/page")
    public PageQuery page(PageCommand cmd) {
        // PageCommand carries the paging query parameters; for example, a limit of 500 is expected
        // to come back as 100.
        return cmd.getPageQuery();
    }

    @GetMapping("/sorted-page")
    public PageQuery sortedPage() {
        // Builds the page from the current request with sorting turned on; the test expects a sort
        // value containing a semicolon to be left out.
        return getPage(true);
    }

    @ResponseSign
    @GetMapping("/signed")
    public String signed() {
        return "data";
    }

    @ResponseRasEncrypt
    @GetMapping("/encrypted")
    public Map<String, String> encrypted() {
        return Map.of("secret", "s1");
    }

    @RequestVerifySign
    @PostMapping("/verify")
    public Named verify(@RequestBody Named named) {
        return named;
    }

    @RequestRasDecrypt
    @PostMapping("/decrypt")
    public Named decrypt(@RequestBody Named named) {
        return named;
    }

    /**
     * The key is the body's orderId, and the default mode interrupts a repeat, which the test
     * expects as 406 with error code 1018.
     */
    @Idempotent("#order.orderId")
    @PostMapping("/order")
    public String order(@RequestBody Order order) {
        return "order-" + orders.incrementAndGet();
    }

    /**
     * RETURN_RESULTS makes a repeat with the same orderId get back the first call's body instead
     * of running again.
     */
    @Idempotent(value = "#order.orderId", model = IdempotentModel.RETURN_RESULTS)
    @PostMapping("/order-cached")
    public String orderCached(@RequestBody Order order) {
        return "order-" + orders.incrementAndGet();
    }

    /**
     * Waits up to 5 seconds for the key's lock, since the annotation's unit defaults to seconds.
     * The 300 ms sleep holds the lock long enough for a concurrent second call to wait and then
     * find the first call's record.
     */
    @Idempotent(value = "#order.orderId", tryLockTime = 5)
    @PostMapping("/order-slow")
    public String orderSlow(@RequestBody Order order) throws InterruptedException {
        Thread.sleep(300);
        return "order-" + orders.incrementAndGet();
    }

    @GetMapping("/biz-error")
    public String bizError() {
        // The test expects this call to end the request with status 406 and error code 1018.
        ResponseAssert.failure(CommonErrorCode.REPEATED_SUBMISSION);
        return null;
    }

    @GetMapping("/missing-user")
    public String missingUser() {
        // Fails with NOT_FOUND and the message x; /downstream checks that both survive a Feign
        // round trip.
        ResponseAssert.failure(ResponseErrorCode.NOT_FOUND, "x");
        return null;
    }

    @GetMapping("/boom")
    public String boom() {
        throw new IllegalStateException("boom");
    }

    @PostMapping("/valid")
    public String valid(@Valid @RequestBody Named named) {
        return named.name();
    }

    @GetMapping("/hello")
    public String hello() {
        // The locale comes from the request, either a Req-Lang header or a lang parameter, and
        // falls back to the default message when neither is given.
        return messageSource.getMessage("hello", null, LocaleContextHolder.getLocale());
    }

    @GetMapping("/me")
    public Long me() {
        // Without a user on the request, the test expects 401 rather than a null body.
        return getReqUserId();
    }

    @GetMapping("/token")
    public String token() {
        return getToken();
    }

    @GetMapping("/ip")
    public String ip() throws Exception {
        // Runs the lookup on another thread; the test expects the forwarded address there, so
        // RequestCallable must carry the request context across threads.
        return RequestCallable.supplyAsync(ApplicationRequestUtils::getReqIp).get();
    }

    @GetMapping("/headers")
    public Map<String, String> headers() {
        // Map.of rejects null values, so all three headers must be present on the request or
        // building the reply fails.
        return Map.of("service", getHeader("Req-Inner-Service"), "trace", getHeader("Req-Inner-Trace-Id"),
            "client", getHeader("Req-Client"));
    }

    @PostMapping("/trace-of")
    public String traceOf(@RequestBody Map<String, String> command) {
        return command.get("reqTraceId");
    }

    @GetMapping("/via-feign")
    public Map<String, String> viaFeign() {
        // The nested call arrives as a new request to this server, so its reply shows the headers
        // the Feign client added or forwarded.
        Map<String, String> headers = client.headers().getBody();
        return Map.of("service", headers.get("service"), "trace", headers.get("trace"),
            "client", headers.get("client"), "command", client.traceOf(new DemoClientEndpoint.TraceCommand()).getBody());
    }

    @GetMapping("/downstream")
    public String downstream() {
        // The remote side fails with NOT_FOUND; the test expects this call to pass on the 404 and
        // the message x instead of returning a body.
        return client.missingUser().getBody();
    }

    @GetMapping("/undecodable")
    public Integer undecodable() {
        // Decoding the map reply as an Integer fails, and the test expects a 500 rather than a
        // successful empty reply.
        return client.headersAsNumber().getBody();
    }
}
