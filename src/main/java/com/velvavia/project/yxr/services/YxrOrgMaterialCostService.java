/*
 * Stores monthly material-cost rows per administrative region (org) and operator. It reads them by
 * month, by year and by month range, and it also pages and soft-deletes them. Edits are keyed on
 * org plus month, not operator, so a save updates any live row for that org and month. Reads skip
 * rows with is_deleted other than 0.
 */
package com.velvavia.project.yxr.services;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrOrgMaterialCostMapper;
import com.velvavia.project.yxr.pojos.dao.YxrOrgMaterialCost;
import com.velvavia.project.yxr.pojos.dto.IdPageDTO;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class YxrOrgMaterialCostService extends ServiceImpl<YxrOrgMaterialCostMapper, YxrOrgMaterialCost> {

    /**
     * 通过月份查询材料开支
     *
     * @param month      月份
     * @param orgId      行政区id
     * @param operatorId 运营商id
     * @return List<YxrOrgMaterialCost>
     */
    public List<YxrOrgMaterialCost> byMonth(String month, String orgId, String operatorId) {
        TQueryWrapper<YxrOrgMaterialCost> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        // Org and operator go through eqNotEmpty, whereas month uses plain eq, so the month must
        // always match.
        wrapper.eqNotEmpty("org_id", orgId);
        wrapper.eqNotEmpty("operator_id", operatorId);
        wrapper.eq("month", month);
        return list(wrapper);
    }

    /**
     * 按年查询每月开支
     *
     * @param year       年份
     * @param orgId      行政区id
     * @param operatorId 运营商id
     * @return List<YxrOrgMaterialCost>
     */
    public List<YxrOrgMaterialCost> byYear(String year, String orgId, String operatorId) {
        TQueryWrapper<YxrOrgMaterialCost> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eqNotEmpty("org_id", orgId);
        wrapper.eqNotEmpty("operator_id", operatorId);
        // Year is matched against the month string with the like variant, giving all monthly rows
        // of that year for the chosen org and operator.
        wrapper.eqNotEmptyLike("month", year);
        return baseMapper.selectList(wrapper);
    }

    /**
     * 编辑材料开支
     *
     * @param dto    参数
     * @param userId 登录用户id
     */
    public void editMaterialCost(YxrOrgMaterialCost dto, String userId) {
        //查询是否存在
        YxrOrgMaterialCost cost = getOne(new QueryWrapper<YxrOrgMaterialCost>().eq("is_deleted", 0).eq("month", dto.getMonth()).eq("org_id", dto.getOrgId()));
        // The lookup matches only month and org_id, so a row for another operator under the same
        // org and month is overwritten too. The found id makes saveOrUpdate update that row
        // instead of inserting.
        if (cost != null) {
            dto.setId(cost.getId());
        }
        this.saveOrUpdate(dto);
    }

    /**
     * 材料开支分页
     *
     * @param page 分页参数
     * @param dto  参数
     * @param id   用户id
     */
    public void materialCostPage(Page<YxrOrgMaterialCost> page, IdPageDTO dto, String id) {
        TQueryWrapper<YxrOrgMaterialCost> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        // Here the DTO's id is the org id, with rows listed newest month first.
        wrapper.eq("org_id", dto.getId());
        wrapper.orderByDesc("month");
        this.page(page, wrapper);
    }

    /**
     * 删除材料开支记录
     *
     * @param id 材料开支id
     */
    public void delMaterialCost(String id) {
        // The row is loaded and flagged is_deleted = 1; an unknown id does nothing.
        YxrOrgMaterialCost byId = getById(id);
        if (byId != null) {
            byId.setIsDeleted(1);
            updateById(byId);
        }
    }

    /**
     * 材料开支时间范围
     *
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param operatorId 运营商id
     * @return List<YxrOrgMaterialCost>
     */
    public List<YxrOrgMaterialCost> byTime(String startTime, String endTime, String operatorId) {
        // Unlike the operating-cost range query, this returns the matching rows themselves rather
        // than a sum. The bounds are inclusive string comparisons on month.
        TQueryWrapper<YxrOrgMaterialCost> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eqNotEmpty("operator_id", operatorId);
        wrapper.ge("month", startTime);
        wrapper.le("month", endTime);
        return list(wrapper);
    }
}
