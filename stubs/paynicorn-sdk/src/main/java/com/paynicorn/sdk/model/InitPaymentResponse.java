/*
 * Stand-in model of the Paynicorn SDK (see Paynicorn).
 */
package com.paynicorn.sdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InitPaymentResponse {

    private String code;

    private String message;

    private String txnId;

    private String status;

    private String webUrl;

    private PayInstruction payInstruction;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public PayInstruction getPayInstruction() {
        return payInstruction;
    }

    public void setPayInstruction(PayInstruction payInstruction) {
        this.payInstruction = payInstruction;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PayInstruction {

        private String mode;

        private String note;

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
