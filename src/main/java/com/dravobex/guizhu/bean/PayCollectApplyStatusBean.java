/*
 * Holds sign-related links, an expiry flag and a contract status, plus a list of field-level
 * reject reasons and one account validation block with payment and destination account details.
 */
package com.dravobex.guizhu.bean;

import java.util.List;

public class PayCollectApplyStatusBean {


    public String signShowUrl;
    /**
     * This is a boxed Boolean, so it may be null as well as true or false.
     */
    public Boolean expired;
    public String signUrl;
    public String subSignQrCodeUrl;
    public String subSignShortChainUrl;


    public String contractStatus;
    public List<AuditDetailListDTO> auditDetailList;

    public AccountValidationDTO accountValidation;

    public static class AccountValidationDTO {

        public String accountName;
        public String accountNo;
        public String remark;
        public String payAmount;
        public String destinationAccountName;
        public String destinationAccountNumber;
        public String destinationAccountBank;
        public String city;
        public String deadline;
    }

    public static class AuditDetailListDTO {

        public String paramName;
        public String rejectReason;
    }
}
