/*
 * Clearing template page row that carries every YxrClearingConfig field plus its ladder split
 * rules. With callSuper=false, two rows with the same ladder list compare equal even when their
 * configs differ.
 */
package com.velvavia.project.yxr.pojos.vo.clearing;

import com.velvavia.project.yxr.pojos.dao.YxrClearingConfig;
import com.velvavia.project.yxr.pojos.dto.clearing.ClearingLadderSaveDTO;
import java.util.List;
import lombok.Data;
import lombok.EqualsAndHashCode;

/*
 * 描述：结算模板 分页列表
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ClearingConfigPageVo extends YxrClearingConfig {

    private List<ClearingLadderSaveDTO> clearingLadderSaveDTOS; //阶梯分账
}
