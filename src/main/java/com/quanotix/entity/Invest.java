/*
 * Mutable data holder for one loan product or bid listing. Each private field is reached only
 * through its own getter and setter, and no method validates, converts or links values, so setters
 * accept null and any text. Numbers such as the rate, the invested amount and the completion are
 * held as Strings, and callers must parse them. The accessor names follow the field names,
 * underscores included, so renaming a field's getter or setter changes the JavaBeans property name
 * that reflective tools see. The nested CreditLevel carries a credit id and image filename of its
 * own.
 */
package com.quanotix.entity;

/**
 * 对应一个产品
 */
public class Invest {
    /**
     * Kept as text; nothing here parses or formats it, so any conversion to a number happens in
     * calling code.
     */
    private String apr;// 年利率
    private String dayBid;
    private String minAuditItems;
    private String minCreditScore;
    private String mustItems;
    private String isAllowOverdue;
    private String suggest;
    private String repay_name;
    private String loan_schedule;
    /**
     * amount is a long, but has_invested_amount is a String, so comparing the total with what is
     * already invested means parsing the String first. A long also cannot hold a fractional
     * amount.
     */
    private long amount;// 借款金额
    private String name;// 诚信等级
    private String title;// 借款标题
    private String user_id;// 借款人
    private String id;// 标id
    private String num;// 借款完成度
    /**
     * The unit travels inside the period text, while period_unit is a separate int. No setter
     * updates one from the other, so callers must set both together.
     */
    private String period;// 共多长，包括单位
    private int period_unit;
    private String no;// 担保方式
    private String status;// 状态
    private String repayment_type_id;// 还款方式
    private String has_invested_amount;// 已投资金额
    private String award_scale; // 奖励比例
    /**
     * Held as a String, not a boolean, so any text is accepted and nothing here maps it to true or
     * false.
     */
    private String is_agency;// 是否是机构标 false：用户，true：机构
    private String agency_name;// 机构的标的名字
    /**
     * A primitive, so it reads false until setIs_hot is called.
     */
    private boolean is_hot;// 是否是热销的 0.热销；1.一般
    private String is_show_agency_name;// 是否显示机构名字 0:显示；1：不显示
    /**
     * Both Time fields store the reference they are given, with no copy, so later changes made
     * through that Time object show up in this Invest.
     */
    private Time repayment_time;
    private Time time;
    /**
     * The creditLevel object and the flat credit_level_id and credit_image_filename fields are
     * independent. Setting one does not update the other, so code that reads one form must be fed
     * that same form.
     */
    private CreditLevel creditLevel;
    private String credit_name;// 等级名称
    private String product_id;
    private String product_name;
    private String product_filename;
    private String entityId;
    private String bonus;// 红包
    private String bonus_type;// 红包类型
    private String persistent; // 分期持续期间
    private String order_sort;// 顺序
    /**
     * Explicitly 0, the same as Java's default for int. It is unrelated to the String order_sort,
     * and nothing keeps the two in step.
     */
    private int order = 0;
    /**
     * Exposed through isEnable() and setEnable(), which gives the bean property the name "enable",
     * not "isEnable".
     */
    private boolean isEnable;// 是否开启
    private String imageFilename;
    private String lazy;
    private String credit_level_id;
    private String credit_image_filename;
    /**
     * The two image filenames start as empty strings rather than null, unlike every other String
     * field here. Callers can read them before any setter runs without a null check.
     */
    private String bid_image_filename = "";
    private String small_image_filename = "";

    public String getAgency_name() {
        return agency_name;
    }

    public void setAgency_name(String agency_name) {
        this.agency_name = agency_name;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getApr() {
        return apr;
    }

    public void setApr(String apr) {
        this.apr = apr;
    }

    public String getAward_scale() {
        return award_scale;
    }

    public void setAward_scale(String award_scale) {
        this.award_scale = award_scale;
    }

    public String getBid_image_filename() {
        return bid_image_filename;
    }

    public void setBid_image_filename(String bid_image_filename) {
        this.bid_image_filename = bid_image_filename;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getBonus_type() {
        return bonus_type;
    }

    public void setBonus_type(String bonus_type) {
        this.bonus_type = bonus_type;
    }

    public CreditLevel getCreditLevel() {
        return creditLevel;
    }

    public void setCreditLevel(CreditLevel creditLevel) {
        this.creditLevel = creditLevel;
    }

    public String getImageFilename() {
        return imageFilename;
    }

    public void setImageFilename(String imageFilename) {
        this.imageFilename = imageFilename;
    }

    public String getIsAllowOverdue() {
        return isAllowOverdue;
    }

    public void setIsAllowOverdue(String isAllowOverdue) {
        this.isAllowOverdue = isAllowOverdue;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public String getLazy() {
        return lazy;
    }

    public void setLazy(String lazy) {
        this.lazy = lazy;
    }

    public String getMinAuditItems() {
        return minAuditItems;
    }

    public void setMinAuditItems(String minAuditItems) {
        this.minAuditItems = minAuditItems;
    }

    public String getMinCreditScore() {
        return minCreditScore;
    }

    public void setMinCreditScore(String minCreditScore) {
        this.minCreditScore = minCreditScore;
    }

    public String getMustItems() {
        return mustItems;
    }

    public void setMustItems(String mustItems) {
        this.mustItems = mustItems;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder_sort() {
        return order_sort;
    }

    public void setOrder_sort(String order_sort) {
        this.order_sort = order_sort;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    public String getCredit_image_filename() {
        return credit_image_filename;
    }

    public void setCredit_image_filename(String credit_image_filename) {
        this.credit_image_filename = credit_image_filename;
    }

    public String getCredit_level_id() {
        return credit_level_id;
    }

    public void setCredit_level_id(String credit_level_id) {
        this.credit_level_id = credit_level_id;
    }

    public String getCredit_name() {
        return credit_name;
    }

    public void setCredit_name(String credit_name) {
        this.credit_name = credit_name;
    }

    public String getDayBid() {
        return dayBid;
    }

    public void setDayBid(String dayBid) {
        this.dayBid = dayBid;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getHas_invested_amount() {
        return has_invested_amount;
    }

    public void setHas_invested_amount(String has_invested_amount) {
        this.has_invested_amount = has_invested_amount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_agency() {
        return is_agency;
    }

    public void setIs_agency(String is_agency) {
        this.is_agency = is_agency;
    }

    /**
     * A boolean getter with a "get" prefix. JavaBeans introspection accepts this, and the property
     * name becomes "is_hot".
     */
    public boolean getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(boolean is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_show_agency_name() {
        return is_show_agency_name;
    }

    public void setIs_show_agency_name(String is_show_agency_name) {
        this.is_show_agency_name = is_show_agency_name;
    }

    public String getLoan_schedule() {
        return loan_schedule;
    }

    public void setLoan_schedule(String loan_schedule) {
        this.loan_schedule = loan_schedule;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getPeriod_unit() {
        return period_unit;
    }

    public void setPeriod_unit(int period_unit) {
        this.period_unit = period_unit;
    }

    public String getPersistent() {
        return persistent;
    }

    public void setPersistent(String persistent) {
        this.persistent = persistent;
    }

    public String getProduct_filename() {
        return product_filename;
    }

    public void setProduct_filename(String product_filename) {
        this.product_filename = product_filename;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getRepay_name() {
        return repay_name;
    }

    public void setRepay_name(String repay_name) {
        this.repay_name = repay_name;
    }

    public Time getRepayment_time() {
        return repayment_time;
    }

    public void setRepayment_time(Time repayment_time) {
        this.repayment_time = repayment_time;
    }

    public String getSmall_image_filename() {
        return small_image_filename;
    }

    public void setSmall_image_filename(String small_image_filename) {
        this.small_image_filename = small_image_filename;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getRepayment_type_id() {
        return repayment_type_id;
    }

    public void setRepayment_type_id(String repayment_type_id) {
        this.repayment_type_id = repayment_type_id;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing Invest and must be
     * created as invest.new CreditLevel(). Code that instantiates it reflectively without an outer
     * instance cannot construct it.
     */
    public class CreditLevel {
        private String id;
        private String image_filename;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage_filename() {
            return image_filename;
        }

        public void setImage_filename(String image_filename) {
            this.image_filename = image_filename;
        }

    }
}
