// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.pojos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/** 实体公共字段 */
@Getter
@Setter
public class DaoBase {

    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    @TableField("is_deleted")
    private Integer isDeleted;

    @TableField("create_time")
    private Date createTime;

    @TableField("update_time")
    private Date updateTime;
}
