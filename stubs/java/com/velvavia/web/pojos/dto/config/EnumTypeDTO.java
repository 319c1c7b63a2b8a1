// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.web.pojos.dto.config;

import lombok.Data;

@Data
public class EnumTypeDTO {
    /** 枚举类型，为空查全部 */
    private String type;
}
