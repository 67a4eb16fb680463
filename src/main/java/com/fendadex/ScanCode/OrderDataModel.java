/*
 * Holds an order's SKU count and its product rows as plain mutable fields with getters and
 * setters, with no logic of its own. ProductList is also the target that
 * ProductMoreModel.SubPendings.convert fills by reflection, matching fields by name. The name and
 * type of each field here therefore decide which values that copy carries over.
 */
package com.fendadex.ScanCode;

import java.util.List;

public class OrderDataModel {

    /**
     * Kept as a String, so any count arithmetic must parse it first; it is null until setSkuCount
     * is called.
     */
    private String skuCount;
    private List<ProductList> productList;


    /**
     * Returns the same list object that was stored, so edits through it change this model.
     */
    public List<ProductList> getProductList() {
        return productList;
    }

    public String getSkuCount() {
        return skuCount;
    }

    /**
     * Replaces the whole list reference; passing null makes getProductList return null.
     */
    public void setProductList(List<ProductList> productList) {
        this.productList = productList;
    }

    public void setSkuCount(String skuCount) {
        this.skuCount = skuCount;
    }

    /**
     * Static nested, so it can be created without an OrderDataModel, as convert does with new
     * OrderDataModel.ProductList(). Its field names must stay in step with SubPendings. convert
     * copies a value only when a field with the same name exists here and accepts that value's
     * type; it silently skips every other field.
     */
    public static class ProductList {

        /**
         * Boxed Integer fields stay null when never set, so a caller that unboxes them into int
         * must guard against null.
         */
        private Integer addTimes;
        private String auditNopassContent;
        private Integer auditStatus;
        private String barcode;
        private String commandPrice;
        private String completeSpec;
        /**
         * count is a String while minCount and inventoryAmount are Integer, so comparing count
         * with either one needs a parse first.
         */
        private String count;
        private String firstImg;
        private String historyHighestPrice;
        private String intervalPrice;
        private Integer inventoryAmount;
        private Integer isAmple;
        private Integer isSingleSpec;
        private Integer minCount;
        private String name;
        private Integer nationalFlag;
        private Integer numberOfPurchased;
        /**
         * The only primitive field: it reads 0 when never set. When convert copies
         * SubPendings.packageNum, which is also an int, the value is unboxed into it.
         */
        private int packageNum;
        private String packageUnitValue;
        /**
         * price, priceFormat, purchasePrice, commandPrice and the other price fields are Strings;
         * nothing here parses or formats them.
         */
        private String price;
        private String priceFormat;
        private String purchasePrice;
        /**
         * Named pId with a lowercase first letter, which is why its accessors read getpId and
         * setpId. Both SubPendings and this class use Long here, so convert copies it across
         * unchanged.
         */
        private Long pId;
        private String recycleStatus;
        private String saleAttrValue;
        private Integer showHpp;
        private Integer showInventory;
        private Integer showLastOfferPrice;
        private String showPriceStr;
        private String singleLimit;
        private String spec;
        private String specValue;
        private Integer state;
        /**
         * Integer here but String in SubPendings, so convert's reflective set throws for this
         * field and the exception is ignored. A converted row keeps status null.
         */
        private Integer status;
        /**
         * On rows built by convert, this holds the source SubPendings id, which convert copies
         * into its own subProductId before the field loop.
         */
        private String subProductId;
        private String unitValue;

        public Integer getAddTimes() {
            return addTimes;
        }

        public String getAuditNopassContent() {
            return auditNopassContent;
        }

        public Integer getAuditStatus() {
            return auditStatus;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getCommandPrice() {
            return commandPrice;
        }

        public String getCompleteSpec() {
            return completeSpec;
        }

        /**
         * Returns the raw String; a caller that wants a number must parse it.
         */
        public String getCount() {
            return count;
        }

        public String getFirstImg() {
            return firstImg;
        }

        public String getHistoryHighestPrice() {
            return historyHighestPrice;
        }

        public String getIntervalPrice() {
            return intervalPrice;
        }

        public Integer getInventoryAmount() {
            return inventoryAmount;
        }

        public Integer getIsAmple() {
            return isAmple;
        }

        public Integer getIsSingleSpec() {
            return isSingleSpec;
        }

        public Integer getMinCount() {
            return minCount;
        }

        public String getName() {
            return name;
        }

        public Integer getNationalFlag() {
            return nationalFlag;
        }

        public Integer getNumberOfPurchased() {
            return numberOfPurchased;
        }

        /**
         * Returns 0, not null, for a row whose packageNum was never set.
         */
        public int getPackageNum() {
            return packageNum;
        }

        public String getPackageUnitValue() {
            return packageUnitValue;
        }

        public String getPrice() {
            return price;
        }

        public String getPriceFormat() {
            return priceFormat;
        }

        public String getPurchasePrice() {
            return purchasePrice;
        }


        public String getRecycleStatus() {
            return recycleStatus;
        }

        public String getSaleAttrValue() {
            return saleAttrValue;
        }

        public Integer getShowHpp() {
            return showHpp;
        }

        public Integer getShowInventory() {
            return showInventory;
        }

        public Integer getShowLastOfferPrice() {
            return showLastOfferPrice;
        }

        public String getShowPriceStr() {
            return showPriceStr;
        }

        public String getSingleLimit() {
            return singleLimit;
        }

        public String getSpec() {
            return spec;
        }

        public String getSpecValue() {
            return specValue;
        }

        public Integer getState() {
            return state;
        }

        public Integer getStatus() {
            return status;
        }

        public String getSubProductId() {
            return subProductId;
        }

        public String getUnitValue() {
            return unitValue;
        }

        public Long getpId() {
            return pId;
        }

        public void setAddTimes(Integer addTimes) {
            this.addTimes = addTimes;
        }

        public void setAuditNopassContent(String auditNopassContent) {
            this.auditNopassContent = auditNopassContent;
        }

        public void setAuditStatus(Integer auditStatus) {
            this.auditStatus = auditStatus;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public void setCommandPrice(String commandPrice) {
            this.commandPrice = commandPrice;
        }

        public void setCompleteSpec(String completeSpec) {
            this.completeSpec = completeSpec;
        }

        /**
         * Stores the text as given, with no check that it is numeric.
         */
        public void setCount(String count) {
            this.count = count;
        }

        public void setFirstImg(String firstImg) {
            this.firstImg = firstImg;
        }

        public void setHistoryHighestPrice(String historyHighestPrice) {
            this.historyHighestPrice = historyHighestPrice;
        }

        public void setIntervalPrice(String intervalPrice) {
            this.intervalPrice = intervalPrice;
        }

        public void setInventoryAmount(Integer inventoryAmount) {
            this.inventoryAmount = inventoryAmount;
        }

        public void setIsAmple(Integer isAmple) {
            this.isAmple = isAmple;
        }

        public void setIsSingleSpec(Integer isSingleSpec) {
            this.isSingleSpec = isSingleSpec;
        }

        public void setMinCount(Integer minCount) {
            this.minCount = minCount;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNationalFlag(Integer nationalFlag) {
            this.nationalFlag = nationalFlag;
        }

        public void setNumberOfPurchased(Integer numberOfPurchased) {
            this.numberOfPurchased = numberOfPurchased;
        }

        /**
         * Takes a primitive int, so null cannot be passed here the way the Integer setters allow.
         */
        public void setPackageNum(int packageNum) {
            this.packageNum = packageNum;
        }

        public void setPackageUnitValue(String packageUnitValue) {
            this.packageUnitValue = packageUnitValue;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPriceFormat(String priceFormat) {
            this.priceFormat = priceFormat;
        }

        public void setPurchasePrice(String purchasePrice) {
            this.purchasePrice = purchasePrice;
        }

        public void setRecycleStatus(String recycleStatus) {
            this.recycleStatus = recycleStatus;
        }

        public void setSaleAttrValue(String saleAttrValue) {
            this.saleAttrValue = saleAttrValue;
        }

        public void setShowHpp(Integer showHpp) {
            this.showHpp = showHpp;
        }

        public void setShowInventory(Integer showInventory) {
            this.showInventory = showInventory;
        }

        public void setShowLastOfferPrice(Integer showLastOfferPrice) {
            this.showLastOfferPrice = showLastOfferPrice;
        }

        public void setShowPriceStr(String showPriceStr) {
            this.showPriceStr = showPriceStr;
        }

        public void setSingleLimit(String singleLimit) {
            this.singleLimit = singleLimit;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public void setSpecValue(String specValue) {
            this.specValue = specValue;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setSubProductId(String subProductId) {
            this.subProductId = subProductId;
        }

        public void setUnitValue(String unitValue) {
            this.unitValue = unitValue;
        }

        public void setpId(Long pId) {
            this.pId = pId;
        }
    }
}
