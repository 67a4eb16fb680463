/*
 * Holds a product record whose top-level fields are all Strings, together with a list of
 * SubPendings rows, each of which can be turned into an OrderDataModel.ProductList. The main path
 * is convert. It copies the row's id into subProductId, walks the declared fields of SubPendings
 * by reflection, and sets each value on a ProductList field with the same name. It skips any field
 * that is missing there or whose type does not fit. Everything else is plain get/set state with no
 * checks.
 */
package com.fendadex.ScanCode;

import java.lang.reflect.Field;
import java.util.List;

public class ProductMoreModel {

    /**
     * Every top-level field is a String, even the counts, prices, ids and times. convert reads
     * none of them; it copies only from SubPendings.
     */
    private String auditStatus;
    private String barcode;
    private String bindActivity;
    private String brand;
    private String brandId;
    private String category1Name;
    private String category2Name;
    private String createdAt;
    private String creator;
    private String description;
    private String firstImg;
    private String historyHighestPrice;
    /**
     * The product's own id, separate from each SubPendings id; the SubPendings id is what ends up
     * in a converted row's subProductId.
     */
    private String id;
    private String imgUrl;
    private String isRecommend;
    private String isStandardSku;
    private String name;
    /**
     * nationalFlag and numberOfPurchased are Strings here but Integer in SubPendings, so values
     * cannot move between the two levels without parsing.
     */
    private String nationalFlag;
    private String numberOfPurchased;
    /**
     * A String here but an int in SubPendings and ProductList, so moving this value across needs
     * an explicit parse.
     */
    private String packageNum;
    private String price;
    /**
     * Start and end times are kept as raw Strings; nothing here parses or compares them.
     */
    private String productEndTime;
    private String productStartTime;
    private String recycleStatus;
    private String shelfLife;
    private String shelfLifeType;
    private String spec;
    private String specValue;
    private String standardItemId;
    private String standardSkuId;
    private String status;
    private String supplierCategoryFirstId;
    private String supplierCategorySecondId;
    private String supplierId;
    private String title;
    private String updatedAt;
    private String updator;
    private String valid;
    private String videoUrl;
    /**
     * Null until setSubPendings is called. Each element is converted separately through its own
     * convert call.
     */
    private List<SubPendings> subPendings;

    /**
     * A String here, while SubPendings and ProductList hold auditStatus as Integer.
     */
    public String getAuditStatus() {
        return auditStatus;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBindActivity() {
        return bindActivity;
    }

    public String getBrand() {
        return brand;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getCategory1Name() {
        return category1Name;
    }

    public String getCategory2Name() {
        return category2Name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreator() {
        return creator;
    }

    public String getDescription() {
        return description;
    }

    public String getFirstImg() {
        return firstImg;
    }

    public String getHistoryHighestPrice() {
        return historyHighestPrice;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public String getIsStandardSku() {
        return isStandardSku;
    }

    public String getName() {
        return name;
    }

    public String getNationalFlag() {
        return nationalFlag;
    }

    public String getNumberOfPurchased() {
        return numberOfPurchased;
    }

    public String getPackageNum() {
        return packageNum;
    }

    public String getPrice() {
        return price;
    }

    public String getProductEndTime() {
        return productEndTime;
    }

    public String getProductStartTime() {
        return productStartTime;
    }

    public String getRecycleStatus() {
        return recycleStatus;
    }

    public String getShelfLife() {
        return shelfLife;
    }

    public String getShelfLifeType() {
        return shelfLifeType;
    }

    public String getSpec() {
        return spec;
    }

    public String getSpecValue() {
        return specValue;
    }

    public String getStandardItemId() {
        return standardItemId;
    }

    public String getStandardSkuId() {
        return standardSkuId;
    }

    public String getStatus() {
        return status;
    }

    public String getSupplierCategoryFirstId() {
        return supplierCategoryFirstId;
    }

    public String getSupplierCategorySecondId() {
        return supplierCategorySecondId;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUpdator() {
        return updator;
    }

    public String getValid() {
        return valid;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Returns the stored list itself, so edits to it change this model; it is null if never set.
     */
    public List<SubPendings> getSubPendings() {
        return subPendings;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBindActivity(String bindActivity) {
        this.bindActivity = bindActivity;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setCategory1Name(String category1Name) {
        this.category1Name = category1Name;
    }

    public void setCategory2Name(String category2Name) {
        this.category2Name = category2Name;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFirstImg(String firstImg) {
        this.firstImg = firstImg;
    }

    public void setHistoryHighestPrice(String historyHighestPrice) {
        this.historyHighestPrice = historyHighestPrice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setIsStandardSku(String isStandardSku) {
        this.isStandardSku = isStandardSku;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationalFlag(String nationalFlag) {
        this.nationalFlag = nationalFlag;
    }

    public void setNumberOfPurchased(String numberOfPurchased) {
        this.numberOfPurchased = numberOfPurchased;
    }

    public void setPackageNum(String packageNum) {
        this.packageNum = packageNum;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductEndTime(String productEndTime) {
        this.productEndTime = productEndTime;
    }

    public void setProductStartTime(String productStartTime) {
        this.productStartTime = productStartTime;
    }

    public void setRecycleStatus(String recycleStatus) {
        this.recycleStatus = recycleStatus;
    }

    public void setShelfLife(String shelfLife) {
        this.shelfLife = shelfLife;
    }

    public void setShelfLifeType(String shelfLifeType) {
        this.shelfLifeType = shelfLifeType;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setSpecValue(String specValue) {
        this.specValue = specValue;
    }

    public void setStandardItemId(String standardItemId) {
        this.standardItemId = standardItemId;
    }

    public void setStandardSkuId(String standardSkuId) {
        this.standardSkuId = standardSkuId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSupplierCategoryFirstId(String supplierCategoryFirstId) {
        this.supplierCategoryFirstId = supplierCategoryFirstId;
    }

    public void setSupplierCategorySecondId(String supplierCategorySecondId) {
        this.supplierCategorySecondId = supplierCategorySecondId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUpdator(String updator) {
        this.updator = updator;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Keeps the caller's list reference rather than a copy of it.
     */
    public void setSubPendings(List<SubPendings> subPendings) {
        this.subPendings = subPendings;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing ProductMoreModel and
     * cannot be created with new SubPendings() from a static context. Its fields largely mirror
     * OrderDataModel.ProductList so that convert can match them by name.
     */
    public class SubPendings {

        private Integer addTimes;
        private String auditNopassContent;
        private Integer auditStatus;
        private String barcode;
        private String commandPrice;
        private String completeSpec;
        /**
         * createdAt, creator, isStandardSku, standardItemId, standardSkuId, updatedAt and updator,
         * like id, have no field of the same name in ProductList, so convert drops them.
         */
        private String createdAt;
        private String creator;
        private String firstImg;
        private String historyHighestPrice;
        /**
         * ProductList has no field by this name; convert carries the id over only by first copying
         * it into subProductId.
         */
        private String id;
        private String intervalPrice;
        private Integer inventoryAmount;
        private Integer isAmple;
        private Integer isSingleSpec;
        private String isStandardSku;
        private Integer minCount;
        private String name;
        private Integer nationalFlag;
        private Integer numberOfPurchased;
        /**
         * An int, matching ProductList.packageNum, so the reflective copy unboxes it cleanly; it
         * reads 0 if never set.
         */
        private int packageNum;
        private String packageUnitValue;
        private String price;
        private String priceFormat;
        private String purchasePrice;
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
        private String standardItemId;
        private String standardSkuId;
        private Integer state;
        /**
         * A String here while ProductList.status is Integer, so convert's set for this field
         * throws and is ignored. The converted row's status stays null.
         */
        private String status;
        private String unitValue;
        private String updatedAt;
        private String updator;
        /**
         * convert overwrites this with id on every call, so any value stored earlier through
         * setSubProductId is replaced.
         */
        private String subProductId;

        /**
         * Builds a new ProductList from this row and also changes the row itself, setting its
         * subProductId to its id. Example: a row with id "42", name "Tea", packageNum 6 and status
         * "1" yields a ProductList with subProductId "42", name "Tea" and packageNum 6. That
         * ProductList's status and count stay null, and the id itself has no field to land in.
         */
        public OrderDataModel.ProductList convert() {
            // Must run before the loop, because the loop reads subProductId from this object; if
            // id is null, subProductId becomes null too.
            subProductId = id;
            OrderDataModel.ProductList productList = new OrderDataModel.ProductList();
            // getDeclaredFields covers only fields declared in SubPendings itself, in no
            // guaranteed order. The order does not matter, since each field is copied on its own.
            Field[] fields = SubPendings.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    // Needed because both classes' fields are private. Without it, get and set
                    // would throw IllegalAccessException, the catch below would hide it, and
                    // nothing would be copied.
                    field.setAccessible(true);
                    // Looks up the target by exact name among ProductList's own declared fields. A
                    // name absent there throws NoSuchFieldException, and that field is skipped.
                    Field targetField = productList.getClass().getDeclaredField(field.getName());
                    targetField.setAccessible(true);
                    // Field.set checks the value against the target type. Matching types copy as
                    // they are, and an Integer unboxes into the int packageNum. A mismatch such as
                    // a String into an Integer field throws IllegalArgumentException.
                    targetField.set(productList, field.get(this));

                } catch (Exception e) {
                }
            }
            // Each failure inside the loop is swallowed field by field, so the method does not
            // throw on a mismatch and the result may have only some fields filled. ProductList
            // fields with no source, such as count, stay at their defaults.
            return productList;
        }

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

        public String getCreatedAt() {
            return createdAt;
        }

        public String getCreator() {
            return creator;
        }

        public String getFirstImg() {
            return firstImg;
        }

        public String getHistoryHighestPrice() {
            return historyHighestPrice;
        }

        public String getId() {
            return id;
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

        public String getIsStandardSku() {
            return isStandardSku;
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
         * Returns 0 for a row whose packageNum was never set, and that 0 is what convert copies.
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

        public String getStandardItemId() {
            return standardItemId;
        }

        public String getStandardSkuId() {
            return standardSkuId;
        }

        public Integer getState() {
            return state;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Returns id after convert has run; otherwise it returns whatever setSubProductId last
         * stored, or null.
         */
        public String getSubProductId() {
            return subProductId;
        }

        public String getUnitValue() {
            return unitValue;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getUpdator() {
            return updator;
        }

        /**
         * Long in both this class and ProductList, so convert copies it unchanged, null included.
         */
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

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public void setFirstImg(String firstImg) {
            this.firstImg = firstImg;
        }

        public void setHistoryHighestPrice(String historyHighestPrice) {
            this.historyHighestPrice = historyHighestPrice;
        }

        /**
         * Changing id after convert does not update subProductId; only the next convert call does.
         */
        public void setId(String id) {
            this.id = id;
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

        public void setIsStandardSku(String isStandardSku) {
            this.isStandardSku = isStandardSku;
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

        public void setStandardItemId(String standardItemId) {
            this.standardItemId = standardItemId;
        }

        public void setStandardSkuId(String standardSkuId) {
            this.standardSkuId = standardSkuId;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubProductId(String subProductId) {
            this.subProductId = subProductId;
        }

        public void setUnitValue(String unitValue) {
            this.unitValue = unitValue;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setUpdator(String updator) {
            this.updator = updator;
        }

        public void setpId(Long pId) {
            this.pId = pId;
        }
    }
}
