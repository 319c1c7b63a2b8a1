/*
 * Maps YxrUserReturnRecord rows and adds one paged listing of return records.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrUserReturnRecord;
import com.velvavia.project.yxr.pojos.vo.ReturnRecordPageVo;

import org.apache.ibatis.annotations.Param;

public interface YxrUserReturnRecordMapper extends BaseMapper<YxrUserReturnRecord> {

    /**
     * The wrapper comes first and the Page second, the reverse of the order in recordPage or
     * stationPage. Rows come back as ReturnRecordPageVo.
     */
    Page<ReturnRecordPageVo> returnRecordPage(@Param("ew") TQueryWrapper<YxrUserReturnRecord> wrapper,
                                              Page<ReturnRecordPageVo> page);
}
