/*
 * Keeps monthly goal records for operators: it pages live goals, adds or updates a goal, and
 * soft-deletes one. No row is physically removed. Deleting sets is_deleted to 1, and every query
 * here matches is_deleted = 0. New goals are checked for a clash with an existing live goal of the
 * same operator and month before the write.
 */
package com.velvavia.project.yxr.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrOperatorGoalMapper;
import com.velvavia.project.yxr.pojos.dao.YxrOperatorGoal;
import com.velvavia.project.yxr.pojos.dto.IdPageDTO;
import com.velvavia.project.yxr.pojos.dto.user.OperatorGoalSaveDTO;
import com.velvavia.project.yxr.utils.ValidatorTrue;

import org.springframework.stereotype.Service;

@Service
public class YxrOperatorGoalService extends ServiceImpl<YxrOperatorGoalMapper, YxrOperatorGoal> {


    public void goalPage(Page<YxrOperatorGoal> page, IdPageDTO dto) {
        TQueryWrapper<YxrOperatorGoal> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        // Here the DTO's id is the operator id that the goals belong to, not a goal id.
        wrapper.eqNotEmpty("operator_id", dto.getId());
        wrapper.orderByDesc("month");
        dto.likeColumns(wrapper, "month");
        this.page(page, wrapper);
    }

    /**
     * 添加运营商目标
     *
     * @param dto 运营商目标
     */
    public void addGoal(OperatorGoalSaveDTO dto) {
        // The entity is built first because the duplicate query below reads operator and month
        // from it, not from the DTO.
        YxrOperatorGoal yxrOperatorGoal = BeanUtil.copyProperties(dto, YxrOperatorGoal.class);
        // Only a goal without an id is checked for a clash. An edit that carries an id skips the
        // month check and goes straight to saveOrUpdate.
        if (StrUtil.isEmpty(dto.getId())) {
            //验证月份的设置
            QueryWrapper<YxrOperatorGoal> wrapper = new QueryWrapper<>();
            wrapper.eq("operator_id", yxrOperatorGoal.getOperatorId());
            wrapper.eq("is_deleted", 0);
            wrapper.eq("month", yxrOperatorGoal.getMonth());
            // MyBatis-Plus getOne throws if more than one row matches, so two live goals for the
            // same operator and month would fail here.
            YxrOperatorGoal one = getOne(wrapper);
            // The condition passed is one != null, paired with the "month already exists" message,
            // so finding a live goal for this operator and month is what trips the validator.
            ValidatorTrue.apiTrue(one != null, "当前月份已存在，请勿重复添加！");
        }
        //写入数据库
        saveOrUpdate(yxrOperatorGoal);
    }

    /**
     * 删除运营商目标
     *
     * @param id 运营商目标id
     */
    public void delGoal(String id) {
        //删除运营商目标
        UpdateWrapper<YxrOperatorGoal> wrapper = new UpdateWrapper<YxrOperatorGoal>().set("is_deleted", 1).eq("id", id).eq("is_deleted", 0);
        // The is_deleted = 0 condition means an id that is already deleted, or does not exist,
        // updates zero rows and raises nothing.
        update(wrapper);
    }
}
