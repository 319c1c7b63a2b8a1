package com.velvavia.project.yxr.pojos.dto.user;

import lombok.Data;

/**
 * 新增用户数统计
 */
@Data
public class CountNewUserVo {
    /**
     * 日期 yyyy-MM-dd，或月份
     */
    private String time;

    /**
     * 新增数量
     */
    private Integer num;
}
