/*
 * Stores monthly operating-cost rows per operator and reads them back by exact month, by year, or
 * by a month range. It also pages rows and soft-deletes them. Edits are keyed on operator plus
 * month: an existing live row for that pair donates its id, so the write updates it rather than
 * adding a second row. Month is held as a string and compared with equality, like-matching and
 * ge/le.
 */
package com.velvavia.project.yxr.services;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrOperatorOperateCostMapper;
import com.velvavia.project.yxr.pojos.dao.YxrOperatorOperateCost;
import com.velvavia.project.yxr.pojos.dto.IdPageDTO;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class YxrOperatorOperateCostService extends ServiceImpl<YxrOperatorOperateCostMapper, YxrOperatorOperateCost> {

    /**
     * 查询某月份开支记录
     *
     * @param month      月份
     * @param operatorId 运营商id
     * @return YxrOperatorOperateCost
     */
    public YxrOperatorOperateCost byMonth(String month, String operatorId) {
        TQueryWrapper<YxrOperatorOperateCost> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("operator_id", operatorId);
        wrapper.eq("month", month);
        // The limit 1 keeps getOne from throwing when duplicate live rows exist for the month;
        // which of them comes back is then unspecified.
        wrapper.last("limit 1");
        return getOne(wrapper);
    }

    /**
     * 通过年份查询运营开支记录
     *
     * @param year       年份
     * @param operatorId 运营商id
     * @return List<YxrOperatorOperateCost>
     */
    public List<YxrOperatorOperateCost> byYear(String year, String operatorId) {
        TQueryWrapper<YxrOperatorOperateCost> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("operator_id", operatorId);
        // The year is matched against the month string with the like variant rather than equality,
        // so the monthly rows of that year are returned as a list.
        wrapper.eqNotEmptyLike("month", year);
        return baseMapper.selectList(wrapper);
    }

    /**
     * 编辑运营商运营开支记录
     *
     * @param dto    参数
     * @param userId 登录用户id
     */
    public void editOperateCost(YxrOperatorOperateCost dto, String userId) {
        //查询是否存在
        YxrOperatorOperateCost cost = getOne(new QueryWrapper<YxrOperatorOperateCost>().eq("is_deleted", 0).eq("month", dto.getMonth()).eq("operator_id", dto.getOperatorId()));
        // Adopting the found row's id turns the following saveOrUpdate into an update of that row.
        // When no live row exists for this month and operator, the id stays as passed in.
        if (cost != null) {
            dto.setId(cost.getId());
        }
        // MyBatis-Plus saveOrUpdate inserts when the id is null, and otherwise updates if a row
        // with that id exists.
        this.saveOrUpdate(dto);
    }

    /**
     * 运营开支分页
     *
     * @param page 分页参数
     * @param dto  参数
     * @param id   用户id
     */
    public void operateCostPage(Page<YxrOperatorOperateCost> page, IdPageDTO dto, String id) {
        QueryWrapper<YxrOperatorOperateCost> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        // As in the goal paging, the DTO's id is the operator id, and rows are listed newest month
        // first.
        wrapper.eq("operator_id", dto.getId());
        wrapper.orderByDesc("month");
        this.page(page, wrapper);
    }

    /**
     * 删除运营开支记录
     *
     * @param id 运营开支id
     */
    public void delOperateCost(String id) {
        // The row is loaded and flagged rather than removed. An unknown id is silently ignored.
        YxrOperatorOperateCost byId = getById(id);
        if (byId != null) {
            byId.setIsDeleted(1);
            updateById(byId);
        }
    }

    /**
     * 运营时间段查询
     *
     * @param startTime  起始时间
     * @param endTime    结束时间
     * @param operatorId 运营商id
     * @return YxrOperatorOperateCost
     */
    public YxrOperatorOperateCost byTime(String startTime, String endTime, String operatorId) {
        TQueryWrapper<YxrOperatorOperateCost> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("operator_id", operatorId);
        // Bounds are compared as strings and are inclusive, so they only order correctly when both
        // bounds and stored months share the same zero-padded format.
        wrapper.ge("month", startTime);
        wrapper.le("month", endTime);
        // The result is a new object, not a stored row. Money is the sum over every matching row,
        // and month is the month of the last row in the unordered result list. With no matches it
        // returns money 0 and an empty month. Example: rows of 100 and 250 give money 350.
        YxrOperatorOperateCost cost = new YxrOperatorOperateCost();
        BigDecimal money = BigDecimal.ZERO;
        String month = "";
        List<YxrOperatorOperateCost> yxrOperatorOperateCosts = baseMapper.selectList(wrapper);
        for (YxrOperatorOperateCost yxrOperatorOperateCost : yxrOperatorOperateCosts) {
            money = money.add(yxrOperatorOperateCost.getMoney());
            month = yxrOperatorOperateCost.getMonth();
        }
        cost.setMoney(money);
        cost.setMonth(month);
        cost.setOperatorId(operatorId);
        return cost;
    }
}
