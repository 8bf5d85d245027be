/*
 * Drives each payment provider's registered bean against local HTTP servers that answer as unpaid,
 * and parses each provider's notice bodies. Two fresh RSA key pairs are made before the context
 * starts. The private key of platform signs data that the tests treat as coming from a provider.
 * The private key of merchant is configured for PayerMax request signing, and its public key goes
 * to the payments server. The payments server gets the same secrets as the red-circle.pay
 * properties, so that credentials sent by the services match. The Google server writes a
 * service-account file that the Google bean loads from the classpath.
 */
package com.belvalix.circle.paydemo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.component.pay.airwallex.AirwallexNotice;
import com.belvalix.circle.component.pay.airwallex.param.AirwallexPaymentIntentsCreate;
import com.belvalix.circle.component.pay.airwallex.responese.AirwallexPaymentIntentsCreateResponse;
import com.belvalix.circle.component.pay.airwallex.service.AirwallexService;
import com.belvalix.circle.component.pay.apple.ServerToServerNoticeBody;
import com.belvalix.circle.component.pay.apple.VerifyReceiptBody;
import com.belvalix.circle.component.pay.apple.VerifyReceiptRequestParam;
import com.belvalix.circle.component.pay.apple.service.AppleVerifyReceiptService;
import com.belvalix.circle.component.pay.clipspay.ClipspayPlaceAnOrderParam;
import com.belvalix.circle.component.pay.clipspay.ClipspayUtils;
import com.belvalix.circle.component.pay.clipspay.service.ClipspayService;
import com.belvalix.circle.component.pay.google.GooglePayProductParam;
import com.belvalix.circle.component.pay.google.GoogleVerifyService;
import com.belvalix.circle.component.pay.google.notice.GoogleNotice;
import com.belvalix.circle.component.pay.huawei.AccessTokenProperties;
import com.belvalix.circle.component.pay.huawei.HuaweiPayService;
import com.belvalix.circle.component.pay.huawei.model.CancelledParam;
import com.belvalix.circle.component.pay.huawei.model.VerifyPurchasesTokensResponse;
import com.belvalix.circle.component.pay.paymax.PayMaxNoticeBody;
import com.belvalix.circle.component.pay.paymax.PayMaxNoticeResponse;
import com.belvalix.circle.component.pay.paymax.PayMaxUtils;
import com.belvalix.circle.component.pay.paymax.service.PayMaxResponse;
import com.belvalix.circle.component.pay.paymax.service.PayerMaxService;
import com.belvalix.circle.component.pay.paymax.service.PlaceAnOrderParam;
import com.belvalix.circle.component.pay.paynicorn.PaynicornNotice;
import com.belvalix.circle.component.pay.paynicorn.service.PaynicornService;
import com.belvalix.circle.component.pay.paypal.PayPalApplicationContextParam;
import com.belvalix.circle.component.pay.paypal.PayPalCompletedNoticeDTO;
import com.belvalix.circle.component.pay.paypal.PayPalPlaceAnOrderParam;
import com.belvalix.circle.component.pay.paypal.PayPalPurchaseUnitAmountParam;
import com.belvalix.circle.component.pay.paypal.PayPalPurchaseUnitParam;
import com.belvalix.circle.component.pay.paypal.notice.PaypalNotice;
import com.belvalix.circle.component.pay.paypal.service.PayPalResponse;
import com.belvalix.circle.component.pay.paypal.service.PaypalServiceImpl;
import com.belvalix.circle.paydemo.PayDemoApplication.Origin;
import com.belvalix.circle.stubs.GoogleApisStandIn;
import com.belvalix.circle.stubs.PaymentsStandIn;
import com.belvalix.circle.stubs.StubServers;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.paynicorn.sdk.model.InitPaymentRequest;
import com.paynicorn.sdk.model.InitPaymentResponse;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * P1-P9 through the registered payment beans against the billing stand-ins, which answer unpaid;
 * one test sets Apple's sandbox to answer paid.
 */
@SpringBootTest
class PayComponentTest {

    /**
     * Static so the static property method can set them before injection; the tests later add
     * routes, read recorded orders and sign with the keys.
     */
    static PaymentsStandIn payments;
    static GoogleApisStandIn google;
    static KeyPair merchant;
    static KeyPair platform;

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 2048-bit RSA keys are generated fresh each run, and both pairs come from the same
        // generator.
        generator.initialize(2048);
        merchant = generator.generateKeyPair();
        platform = generator.generateKeyPair();
        // The Apple password shared and the Huawei, Airwallex, PayPal, Clipspay and Paynicorn
        // secrets here are the same strings registered below, so what the beans send matches what
        // the server expects. The merchant public key is Base64 X.509, from getEncoded.
        payments = new PaymentsStandIn(StubServers.freePort(0), Map.of("apple.password", "shared", "huawei.client-id", "hw-id",
            "huawei.client-secret", "hw secret&", "airwallex.client-id", "aw-id", "airwallex.api-key", "aw-key",
            "payermax.merchant-public-key", encode(merchant.getPublic().getEncoded()), "paypal.client-id", "pp-id",
            "paypal.secret", "pp-secret", "clipspay.md5-secret-key", "cp-key", "paynicorn.merchant-secret", "pn-secret")).start();
        google = new GoogleApisStandIn(StubServers.freePort(0)).start();
        // Written under target/test-classes, which is on the test classpath, so the file named
        // play-test.json in the settings below can be found; this must happen before the context
        // loads.
        google.writeServiceAccount(Path.of("target/test-classes/play-test.json"), "circle-test");
        String base = "http://127.0.0.1:" + payments.getPort();
        // Set as a JVM system property, not through the registry, so it stays in force for every
        // test in this JVM.
        System.setProperty("paynicorn.pay-url", base + "/paynicorn/trade/v3/transaction/pay");
        Map<String, String> settings = new HashMap<>();
        settings.put("apple-production-host", base + "/apple/buy");
        settings.put("apple-sandbox-host", base + "/apple/sandbox");
        settings.put("google-pay-global.class-patch-service-account-json", "play-test.json");
        settings.put("google-pay-global.root-url", "http://127.0.0.1:" + google.getPort() + "/");
        // The Google APPX key and the Huawei IAP key are both the platform public key, so data
        // signed with the platform private key passes and data signed by merchant fails.
        settings.put("google-pay-global.google-pay.APPX.public-key", encode(platform.getPublic().getEncoded()));
        settings.put("huawei.iap-public-key", encode(platform.getPublic().getEncoded()));
        settings.put("huawei.access-token.oauth-login-url", base + "/huawei/oauth2/v3/token");
        settings.put("huawei.access-token.grant-type", "client_credentials");
        settings.put("huawei.access-token.client-id", "hw-id");
        settings.put("huawei.access-token.client-secret", "hw secret&");
        // Every Huawei region host points at the same base, so whichever region the service picks
        // reaches the local server.
        for (String host : List.of("CHINA", "GERMANY", "SINGAPORE", "RUSSIA", "APP_TOUCH")) {
            settings.put("huawei.host." + host, base + "/huawei");
        }
        settings.put("huawei.api.PURCHASES_TOKENS_VERIFY", "/applications/purchases/tokens/verify");
        settings.put("huawei.api.PURCHASES_CONFIRM", "/applications/v2/purchases/confirm");
        settings.put("huawei.api.PURCHASES_CANCELLED_LIST", "/applications/v2/purchases/cancelledList");
        settings.put("airwallex.base-url", base + "/airwallex");
        settings.put("airwallex.client-id", "aw-id");
        settings.put("airwallex.api-key", "aw-key");
        settings.put("airwallex.api-url.AUTHENTICATION_LOGIN", "/api/v1/authentication/login");
        settings.put("airwallex.api-url.PAYMENT_INTENTS_CREATE", "/api/v1/pa/payment_intents/create");
        settings.put("payer-max.gateway-base-url", base + "/payermax");
        settings.put("payer-max.merchant-id", "M1");
        settings.put("payer-max.app-id", "A1");
        settings.put("payer-max.rsa-private-key", encode(merchant.getPrivate().getEncoded()));
        settings.put("paypal.api-base-url", base + "/paypal");
        settings.put("paypal.merchant-id", "pp-id");
        settings.put("paypal.secret-key", "pp-secret");
        settings.put("paynicorn.app-key", "pn-app");
        settings.put("paynicorn.merchant-secret", "pn-secret");
        settings.put("clipspay.place-an-order-api", base + "/clipspay/order");
        settings.put("clipspay.md5-secret-key", "cp-key");
        // Each key gets the red-circle.pay. prefix; the lambda captures the value of this
        // iteration.
        settings.forEach((key, value) -> registry.add("red-circle.pay." + key, () -> value));
    }

    @Autowired
    AppleVerifyReceiptService apple;

    @Autowired
    GoogleVerifyService googlePlay;

    @Autowired
    HuaweiPayService huawei;

    @Autowired
    AirwallexService airwallex;

    @Autowired
    PayerMaxService payerMax;

    @Autowired
    PaypalServiceImpl paypal;

    @Autowired
    PaynicornService paynicorn;

    @Autowired
    ClipspayService clipspay;

    static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * Signs the UTF-8 bytes with the private key and returns standard Base64. Google uses
     * SHA1withRSA here, while Huawei and PayerMax use SHA256withRSA.
     */
    static String sign(String algorithm, KeyPair keys, String content) throws Exception {
        Signature signature = Signature.getInstance(algorithm);
        signature.initSign(keys.getPrivate());
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        return encode(signature.sign());
    }

    /**
     * Lower-case hex of MD5 over UTF-8; PayerMax callers upper-case it.
     */
    static String md5(String text) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void appleFallsBackToSandboxAndReadsNotices() {
        // Status 0 with environment Sandbox and no in-app record for transaction 1000 is the
        // unpaid answer.
        VerifyReceiptBody unpaid = apple.verifyReceipt(new VerifyReceiptRequestParam("cmVjZWlwdA==", "shared", true));
        assertEquals(0, unpaid.getStatus());
        assertEquals("Sandbox", unpaid.getEnvironment());
        assertNull(unpaid.getInAppByTransactionId("1000").getLatestReceiptInfo());
        // A shared password that differs from the server's apple.password gives status 21004
        // rather than an exception.
        assertEquals(21004, apple.verifyReceipt(new VerifyReceiptRequestParam("cmVjZWlwdA==", "wrong", true)).getStatus());

        // Parsed from raw bytes alone; no server is involved.
        ServerToServerNoticeBody notice = ServerToServerNoticeBody.serializable(
            "{\"notification_type\":\"DID_RENEW\",\"environment\":\"Sandbox\",\"auto_renew_product_id\":\"vip\"}".getBytes());
        assertTrue(notice.isSandbox());
        assertEquals("vip", notice.getAutoRenewProductId());
    }

    @Test
    void applePaidReceiptIsFoundByTransaction() {
        byte[] receipt = ("{\"status\":0,\"environment\":\"Sandbox\",\"receipt\":{\"in_app\":[{\"transaction_id\":\"1000\",\"product_id\":\"coins\"}]},"
                + "\"pending_renewal_info\":[{\"product_id\":\"coins\",\"auto_renew_status\":\"1\"}]}").getBytes();
        // The route is the sandbox host used below plus /verifyReceipt. It stays registered on the
        // shared server for the tests that run after this one.
        payments.route("/apple/paid/verifyReceipt", exchange -> {
            exchange.sendResponseHeaders(200, receipt.length);
            exchange.getResponseBody().write(receipt);
            exchange.close();
        });
        String base = "http://127.0.0.1:" + payments.getPort() + "/apple/";
        // Built by hand with production at buy and sandbox at paid, so only this instance reaches
        // the paid route.
        VerifyReceiptBody paid = new AppleVerifyReceiptService(base + "buy", base + "paid")
            .verifyReceipt(new VerifyReceiptRequestParam("cGFpZA==", "shared", true));
        assertEquals("coins", paid.getInAppByTransactionId("1000").getLatestReceiptInfo().getProductId());
        // The pending_renewal_info entry has no transaction id, only product coins, the same
        // product as the in-app entry of transaction 1000.
        assertEquals("coins", paid.getByTransactionId("1000").getPendingRenewalInfo().getProductId());
    }

    @Test
    void googlePlayVerifiesPurchasesSignaturesAndNotices() throws Exception {
        // The values 2 and 0 are the unpaid answers of the local Google server.
        assertEquals(2, googlePlay.checkPurchase(Origin.APPX, "com.app", "coins", "tok-1").getPurchaseState());
        assertEquals(0, googlePlay.checkSubscription(Origin.APPX, "com.app", "vip", "tok-2").getPaymentState());
        // Date(0) asks for voided purchases since the epoch, and the server has none.
        assertTrue(googlePlay.getVoidedPurchases(Origin.APPX, "com.app", new java.util.Date(0)).getVoidedPurchases().isEmpty());
        // Only APPX has a configured key, and UNKNOWN is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> googlePlay.checkPurchase(Origin.UNKNOWN, "com.app", "coins", "t"));

        String data = "{\"orderId\":\"GPA.1234-5678-9012-34567..0\",\"packageName\":\"com.app\",\"productId\":\"coins\",\"purchaseState\":0}";
        // Signed with the platform key that is configured as APPX's public key.
        GooglePayProductParam signed = googlePlay.verifySign(Origin.APPX, data, sign("SHA1withRSA", platform, data));
        assertEquals("coins", signed.getProductId());
        // Data changed after signing gives null rather than an exception.
        assertNull(googlePlay.verifySign(Origin.APPX, data.replace("coins", "gems"), sign("SHA1withRSA", platform, data)));
        // The suffix ..0 of a renewal order id is removed, so GPA.1234-5678-9012-34567..0 becomes
        // GPA.1234-5678-9012-34567.
        assertEquals("GPA.1234-5678-9012-34567", GoogleVerifyService.toOriginalOrderId(signed.getOrderId()));

        String rtdn = "{\"packageName\":\"com.app\",\"oneTimeProductNotification\":{\"notificationType\":1,\"sku\":\"coins\"}}";
        // The notification is wrapped as a Pub/Sub push, with its JSON Base64-encoded in
        // message.data, which the factory decodes before classifying.
        GoogleNotice notice = GoogleNotice.serializable(("{\"message\":{\"data\":\"" + encode(rtdn.getBytes()) + "\"}}").getBytes());
        assertTrue(notice.isOneTimeProductNotice());
        assertFalse(notice.isSubscriptionNotice());
    }

    @Test
    void huaweiVerifiesConfirmsListsAndChecksSignatures() throws Exception {
        // The verify call succeeds, but purchase state -1 marks the purchase unpaid.
        VerifyPurchasesTokensResponse verified = huawei.verifyPurchasesTokens("hw-token", "coins", 1);
        assertTrue(verified.isSuccess());
        assertEquals(-1, verified.getInAppPurchaseDetails().getPurchaseState());
        // A null third argument must not throw.
        huawei.consumeOwnedPurchase("hw-token", "coins", null);
        // The cancelled list comes back as its raw JSON text, here an empty array.
        assertEquals("[]", huawei.listCancelled(CancelledParam.builder().startAt(0L).endAt(1L).maxRows(10).type(0).build(), 0)
            .getCancelledPurchaseList());

        String purchase = "{\"productId\":\"coins\",\"purchaseState\":0}";
        assertTrue(huawei.checkSignature(purchase, sign("SHA256withRSA", platform, purchase)));
        assertFalse(huawei.checkSignature(purchase, sign("SHA256withRSA", merchant, purchase)));
    }

    @Test
    void huaweiTokenUrlDemoPrintsTheQuery() {
        // Output is captured, and System.out is restored in finally, so a failing main cannot
        // leave it redirected for later tests.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            AccessTokenProperties.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The placeholders show that main builds its own properties and ignores the registered
        // client id and secret.
        assertEquals("grant_type=client_credentials&client_secret=YOUR_CLIENT_SECRET&client_id=YOUR_CLIENT_ID",
            printed.toString().trim());
    }

    @Test
    void airwallexLogsInCreatesIntentsAndReadsNotices() {
        // The login token is passed to the intent call. The server records the body under the
        // intent id, which shows the order id went out as merchant_order_id.
        String token = airwallex.authenticationLogin().getToken();
        AirwallexPaymentIntentsCreateResponse intent = airwallex.paymentIntentsCreate(AirwallexPaymentIntentsCreate.builder()
            .amount("9.99").currency("USD").merchantOrderId("order-1").requestId("req-1").build(), token);
        assertEquals("REQUIRES_PAYMENT_METHOD", intent.getStatus());
        assertEquals("order-1", payments.orders().get(intent.getId()).path("merchant_order_id").asText());

        AirwallexNotice notice = AirwallexNotice.serializable("{\"id\":\"evt\",\"name\":\"payment_intent.succeeded\"}".getBytes());
        // payment_intent.succeeded counts as paid but not as received.
        assertTrue(notice.paySuccess());
        assertFalse(notice.payReceived());
    }

    @Test
    void payerMaxPlacesSignedOrdersAndChecksNotices() throws Exception {
        // The response echoes order-2, with status 0.
        PayMaxResponse response = payerMax.placeAnOrder(PlaceAnOrderParam.builder().orderId("order-2").totalAmount("5")
            .currency("USD").countryCode("US").userId("u1").subject("coins").build());
        assertTrue(response.isSuccess());
        assertEquals("order-2", response.toPlaceAnOrderResult().getOrderId());
        assertEquals(0, response.toPlaceAnOrderResult().getStatus());

        String notice = "{\"orderId\":\"order-2\",\"status\":\"SUCCESS\"}";
        // RSA signature checks against the platform public key; the same text signed by merchant
        // is refused.
        assertTrue(PayMaxUtils.validSignRsa(notice, sign("SHA256withRSA", platform, notice), encode(platform.getPublic().getEncoded())));
        assertFalse(PayMaxUtils.validSignRsa(notice, sign("SHA256withRSA", merchant, notice), encode(platform.getPublic().getEncoded())));

        // The signed text lists every field but sign, in alphabetical key order, joined with &.
        // The sign is MD5 of that text plus &key=secret, upper-case hex; bizParams stays as
        // unescaped JSON.
        String signed = "bizParams={\"userId\":\"u1\"}&bizType=user.validation&merchantId=M1&msgId=m1";
        String sign = md5(signed + "&key=top-secret").toUpperCase();
        PayMaxNoticeBody body = PayMaxNoticeBody.serializable(JacksonUtils.toJson(Map.of("bizParams", "{\"userId\":\"u1\"}",
            "bizType", "user.validation", "merchantId", "M1", "msgId", "m1", "sign", sign)).getBytes());
        assertTrue(body.validSign("top-secret"));
        assertFalse(body.validSign("other"));
        assertEquals("u1", body.getUserCheckBizParam().getUserId());

        // The reply is signed the same way over code, data as JSON, msg and msgId, then &key.
        PayMaxNoticeResponse reply = PayMaxNoticeResponse.success("m1", "top-secret", Map.of("ok", true));
        assertEquals(md5("code=" + reply.getCode() + "&data={\"ok\":true}&msg=" + reply.getMsg() + "&msgId=m1&key=top-secret")
            .toUpperCase(), reply.getSign());
    }

    @Test
    void paypalOrdersCapturesAndWebhooks() {
        // These PayPal calls return raw response bodies as strings, so the error names are found
        // with contains.
        PayPalResponse order = paypal.placeAnOrder(PayPalPlaceAnOrderParam.builder().intent("CAPTURE").purchaseUnits(List.of(
            PayPalPurchaseUnitParam.builder().amount(PayPalPurchaseUnitAmountParam.builder().currencyCode("USD").value("9.99")
                .build()).invoiceId("order-3").build())).build());
        assertTrue(order.isSuccess());
        assertTrue(paypal.getToken().startsWith("Bearer "));
        // Capturing before the buyer approves is answered with ORDER_NOT_APPROVED.
        assertTrue(paypal.capturePaymentOrder(order.getId()).contains("ORDER_NOT_APPROVED"));
        assertTrue(paypal.getOrder(order.getId()).contains("\"status\":\"CREATED\""));
        assertTrue(paypal.getCapturesOrder("none").contains("RESOURCE_NOT_FOUND"));
        assertTrue(paypal.checkNotice("WH-forged").contains("RESOURCE_NOT_FOUND"));
        // Only the field that was set appears in the JSON; unset builder fields are left out.
        assertEquals("{\"shipping_preference\":\"NO_SHIPPING\"}",
            JacksonUtils.toJson(PayPalApplicationContextParam.builder().shippingPreference("NO_SHIPPING").build()));

        byte[] webhook = "{\"id\":\"WH-1\",\"event_version\":\"1.0\",\"event_type\":\"PAYMENT.CAPTURE.COMPLETED\"}".getBytes();
        // PayPal's factory is named toSerializable, unlike the serializable used by the other
        // notices.
        assertTrue(PaypalNotice.toSerializable(webhook).eventPaymentCaptureCompleted());
        assertEquals("1.0", JacksonUtils.readValue(new String(webhook), PayPalCompletedNoticeDTO.class).getEventVersion());
    }

    @Test
    void paynicornInitsPaymentsAndReadsPostbacks() {
        InitPaymentRequest request = new InitPaymentRequest();
        request.setOrderId("order-4");
        request.setAmount("100");
        request.setCurrency("NGN");
        request.setCountryCode("NG");
        // Status -1 is the unpaid answer, and txnId is the key under which the server stored the
        // request.
        InitPaymentResponse payment = paynicorn.createPayment(request);
        assertEquals("-1", payment.getStatus());
        assertEquals("order-4", payments.orders().get(payment.getTxnId()).path("orderId").asText());

        // The postback content is Base64 JSON with status -1, which counts as processing.
        String content = encode("{\"orderId\":\"order-4\",\"status\":\"-1\"}".getBytes());
        assertTrue(PaynicornNotice.serializable(("{\"sign\":\"s\",\"content\":\"" + content + "\"}").getBytes()).payProcessing());
    }

    @Test
    void clipspayOrdersAreSignedBothWays() {
        ClipspayPlaceAnOrderParam param = ClipspayPlaceAnOrderParam.builder().merchantNo("C1").orderNo("order-5").amount("9.99")
            .currencyCode("USD").build();
        // Without a signature the order is refused. Signing with cp-key, the server's
        // md5-secret-key, makes it succeed, and the reply carries a valid signature.
        assertFalse(clipspay.isSuccess(clipspay.placeAnOrder(param)));
        param.setSignature(ClipspayUtils.sign(param, "cp-key"));
        Map<String, String> reply = clipspay.placeAnOrder(param);
        assertTrue(clipspay.isSuccess(reply));
        assertTrue(clipspay.validResponseSign(reply));
        // The reply map can be changed, and changing any signed field, here orderStatus, must
        // break the signature check.
        reply.put("orderStatus", "PAID");
        assertFalse(clipspay.validResponseSign(reply));
    }
}
