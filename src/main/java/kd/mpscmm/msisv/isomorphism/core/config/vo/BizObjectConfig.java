/*
 * Immutable pair of a bill number and an entry number; both are final and set only by the
 * constructor.
 */
package kd.mpscmm.msisv.isomorphism.core.config.vo;

/**
 * 业务对象配置: 单据及其分录(整单时为空)
 */
public class BizObjectConfig {

    private final String billNumber;
    private final String entryNumber;

    public BizObjectConfig(String billNumber, String entryNumber) {
        this.billNumber = billNumber;
        this.entryNumber = entryNumber;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getEntryNumber() {
        return entryNumber;
    }
}
