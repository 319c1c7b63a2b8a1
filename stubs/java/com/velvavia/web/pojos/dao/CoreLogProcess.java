// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.web.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/** 导入处理记录 */
@Getter
@Setter
@TableName("core_log_process")
public class CoreLogProcess extends DaoBase {

    @TableField("title")
    private String title;

    /** 0 处理中 1 完成 2 失败 */
    @TableField("`status`")
    private Integer status;

    /** 提交条数 */
    @TableField("total")
    private Integer total;

    /** 成功条数（batchHandler 的答复） */
    @TableField("success_num")
    private Integer successNum;

    /** 异常数据表地址，无异常时为空 */
    @TableField("result_file")
    private String resultFile;
}
