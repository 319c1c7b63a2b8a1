// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.pojos;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class IdDTO {
    @NotEmpty(message = "id不能为空")
    private String id;
}
