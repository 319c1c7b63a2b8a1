/*
 * Request body for saving a settlement template; type picks between the fixed price in moneyTotal
 * and the ladder list, but validation checks neither dependent field.
 */
package com.velvavia.project.yxr.pojos.dto.clearing;

import java.math.BigDecimal;
import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class ConfigEditDTO {
    private String id;

    private String name;

    /**
     * 分账类型 0阶梯 1固定
     */
    @NotEmpty(message = "分账类型不能为空")
    private String type;

    /**
     * 结算类型 0月结 1现结
     */
    @NotNull(message = "结算类型不能为空")
    private Integer clearingType;

    /**
     * 固定单价（type=1）
     */
    private BigDecimal moneyTotal;

    /**
     * Operator, channel and address carry no constraints and may be null.
     */
    private String operatorId;

    private String channelId;

    private String address;

    /**
     * 阶梯分账（type=0）
     */
    private List<ClearingLadderSaveDTO> clearingLadderSaveDTOS;
}
