/*
 * Paging request inherited from PageDTO, with an unvalidated operator id filter.
 */
package com.velvavia.project.yxr.pojos.dto.judge;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class JudgeGroupPageDTO extends PageDTO {
    /**
     * 操作者id
     */
    private String operatorId;
}
