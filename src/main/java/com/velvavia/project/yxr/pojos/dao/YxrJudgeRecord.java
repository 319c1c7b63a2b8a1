/*
 * Maps one row of yxr_judge_record for MyBatis-Plus. A row is a merchant assessment put up for
 * review: contact and address details, photo references, and the org, channel, operator and
 * station ids. It also holds device data as a JSON string, a visit record id, and the review
 * status with its reviewer and refusal note. Each annotated field is bound to its column, and the
 * getters and setters pass values through unchanged. The coded values are not all the same Java
 * type: status and dataRecordSource are Integer, while type and groupType are String. Callers must
 * compare each code in its own type.
 */
package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.math.BigDecimal;

/**
 * <p>
 * 判断记录表
 * </p>
 *
 */
@TableName("yxr_judge_record")
public class YxrJudgeRecord extends DaoBase {

    /**
     * 商户姓名
     */
    @TableField("`name`")
    private String name;

    /**
     * 地址
     */
    @TableField("address")
    private String address;

    /**
     * 详细地址
     */
    @TableField("detail_address")
    private String detailAddress;

    /**
     * 手机号码
     */
    @TableField("phone")
    private String phone;

    /**
     * （POINT(116.396082 39.916896)）
     */
    @TableField("latlng")
    private String latlng;

    /**
     * 其他照片
     */
    @TableField("others_img")
    private String othersImg;

    /**
     * 营业执照照片
     */
    @TableField("license_img")
    private String licenseImg;

    /**
     * 合同照片
     */
    @TableField("contract_img")
    private String contractImg;

    /**
     * 门店ID
     */
    @TableField("station_id")
    private String stationId;

    /**
     * 组织ID
     */
    @TableField("org_id")
    private String orgId;

    /**
     * 渠道ID
     */
    @TableField("channel_id")
    private String channelId;

    /**
     * 运营商ID
     */
    @TableField("operator_id")
    private String operatorId;

    /**
     * 使用废油量
     */
    @TableField("use_oil")
    private BigDecimal useOil;

    /**
     * 备注
     */
    @TableField("remark")
    private String remark;

    /**
     * 设备信息（json）
     */
    @TableField("json_body")
    private String jsonBody;

    /**
     * 收集方式 （1:寄存瓶 2:码头）
     */
    @TableField("`type`")
    private String type;

    /**
     * 新建设备ID（取设备ID）
     */
    @TableField("clearing_config_id")
    private String clearingConfigId;

    /**
     * 合作类型 0：加盟 1：赠送
     */
    @TableField("group_type")
    private String groupType;

    /**
     * 状态 0：待审核、1：通过、2：驳回 3：撤回 4 待提交
     */
    @TableField("`status`")
    private Integer status;

    /**
     * 驳回原因
     */
    @TableField("refuse_remark")
    private String refuseRemark;

    /**
     * 新建用户ID
     */
    @TableField("create_id")
    private String createId;

    /**
     * 审核人
     */
    @TableField("judge_user_id")
    private String judgeUserId;

    /**
     * '数据来源：0 app 1 小程序'
     */
    @TableField("data_record_source")
    private Integer dataRecordSource;


    /**
     * 用户类型ID
     */
    @TableField("group_type_id")
    private String groupTypeId;

    /**
     * 是否增加灶眼
     */
    @TableField("t_num_120")
    private Integer   tNum120;

    /**
     * This field has no comment of its own. It sits beside tNum120, maps to t_num_240, and is a
     * boxed Integer, so null stands for an unset value.
     */
    @TableField("t_num_240")
    private Integer   tNum240;

    /**
     * 门店照片
     */
    @TableField("storefront_img")
    private String storefrontImg;

    /**
     * 安装照片
     */
    @TableField("install_site_img")
    private String installSiteImg;

    /**
     * 正常就餐环境照片
     */
    @TableField("eating_environment_img")
    private String eatingEnvironmentImg;

    /**
     * 类型备注
     */
    @TableField("type_remark")
    private String typeRemark;

    /**
     * 判断桶个数
     */
    @TableField("judge_size")
    private Integer   judgeSize;

    /**
     * 拜访记录Id
     */
    @TableField("results_id")
    private String   resultsId;


    /**
     * The name column is quoted with backticks in the mapping so it can be used as an identifier
     * in the generated SQL.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    /**
     * Same text POINT form as the field comment shows. It is stored without parsing or checking.
     */
    public String getLatlng() {
        return latlng;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }


    public String getOthersImg() {
        return othersImg;
    }

    public void setOthersImg(String othersImg) {
        this.othersImg = othersImg;
    }


    public String getLicenseImg() {
        return licenseImg;
    }

    public void setLicenseImg(String licenseImg) {
        this.licenseImg = licenseImg;
    }


    public String getContractImg() {
        return contractImg;
    }

    public void setContractImg(String contractImg) {
        this.contractImg = contractImg;
    }


    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }


    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }


    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }


    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }


    /**
     * BigDecimal keeps scale, so new BigDecimal("1.0").equals(new BigDecimal("1.00")) is false,
     * while compareTo returns 0. Compare quantities read from here with compareTo.
     */
    public BigDecimal getUseOil() {
        return useOil;
    }

    public void setUseOil(BigDecimal useOil) {
        this.useOil = useOil;
    }


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    /**
     * The device information stays a raw JSON string. This class neither parses nor validates it,
     * so any text, including malformed JSON, reaches the column unchanged.
     */
    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }


    /**
     * type holds digit codes but is a String, so a check must be written as "1".equals(getType()).
     * Comparing it with the Integer 1 through equals is always false.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getClearingConfigId() {
        return clearingConfigId;
    }

    public void setClearingConfigId(String clearingConfigId) {
        this.clearingConfigId = clearingConfigId;
    }


    /**
     * Like type, groupType is a String, so its codes must be compared as the strings "0" and "1",
     * not as numbers.
     */
    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }


    /**
     * status is stored separately from refuseRemark and judgeUserId. Changing it through this
     * setter leaves those two fields as they were.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }


    public String getRefuseRemark() {
        return refuseRemark;
    }

    public void setRefuseRemark(String refuseRemark) {
        this.refuseRemark = refuseRemark;
    }


    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }


    public String getJudgeUserId() {
        return judgeUserId;
    }

    public void setJudgeUserId(String judgeUserId) {
        this.judgeUserId = judgeUserId;
    }


    /**
     * Unlike type, this source code is a boxed Integer, so it is compared numerically. Null means
     * unset.
     */
    public Integer getDataRecordSource() {
        return dataRecordSource;
    }

    public void setDataRecordSource(Integer dataRecordSource) {
        this.dataRecordSource = dataRecordSource;
    }

    /**
     * groupTypeId is a separate column from groupType. Setting one does not change the other.
     */
    public String getGroupTypeId() {
        return groupTypeId;
    }

    public void setGroupTypeId(String groupTypeId) {
        this.groupTypeId = groupTypeId;
    }

    /**
     * The lowercase t after get keeps the bean property name equal to the field, tNum120. If it
     * were renamed to getTNum120, java.beans.Introspector would keep the derived name as TNum120,
     * because the first two letters are both uppercase.
     */
    public Integer gettNum120() {
        return tNum120;
    }

    public void settNum120(Integer tNum120) {
        this.tNum120 = tNum120;
    }

    /**
     * Follows the same naming as gettNum120 so the property name stays tNum240.
     */
    public Integer gettNum240() {
        return tNum240;
    }

    public void settNum240(Integer tNum240) {
        this.tNum240 = tNum240;
    }

    public String getStorefrontImg() {
        return storefrontImg;
    }

    public void setStorefrontImg(String storefrontImg) {
        this.storefrontImg = storefrontImg;
    }

    public String getInstallSiteImg() {
        return installSiteImg;
    }

    public void setInstallSiteImg(String installSiteImg) {
        this.installSiteImg = installSiteImg;
    }

    public String getEatingEnvironmentImg() {
        return eatingEnvironmentImg;
    }

    public void setEatingEnvironmentImg(String eatingEnvironmentImg) {
        this.eatingEnvironmentImg = eatingEnvironmentImg;
    }

    public String getTypeRemark() {
        return typeRemark;
    }

    public void setTypeRemark(String typeRemark) {
        this.typeRemark = typeRemark;
    }

    /**
     * The count is a boxed Integer with no range check. Zero, negative or null values are stored
     * as given.
     */
    public Integer getJudgeSize() {
        return judgeSize;
    }

    public void setJudgeSize(Integer judgeSize) {
        this.judgeSize = judgeSize;
    }

    /**
     * The visit record id is kept as a String. It is the last mapped field and, like the rest, is
     * passed through unchanged.
     */
    public String getResultsId() {
        return resultsId;
    }

    public void setResultsId(String resultsId) {
        this.resultsId = resultsId;
    }
}
