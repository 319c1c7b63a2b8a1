/*
 * Manages recycling factories together with two child tables reached through their own mappers:
 * per-month unit prices and per-month recovery money and counts. Factory paging goes through
 * custom mapper queries that alias the factory table as yrf and take a month string and a year
 * string. Unit-price and recovery edits are upserts keyed on factory plus month, and deletes are
 * soft. countFactoryUnivalent builds, for each factory, a fixed-length series of monthly prices,
 * filling gaps with "0".
 */
package com.velvavia.project.yxr.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrRecoveryFactoryMapper;
import com.velvavia.project.yxr.mapper.YxrRecoveryFactoryMonthMapper;
import com.velvavia.project.yxr.mapper.YxrRecoveryFactoryUnivalentMapper;
import com.velvavia.project.yxr.pojos.dao.YxrRecoveryFactory;
import com.velvavia.project.yxr.pojos.dao.YxrRecoveryFactoryMonth;
import com.velvavia.project.yxr.pojos.dao.YxrRecoveryFactoryUnivalent;
import com.velvavia.project.yxr.pojos.dto.AddressPageDTO;
import com.velvavia.project.yxr.pojos.dto.IdPageDTO;
import com.velvavia.project.yxr.pojos.dto.factory.RecoveryFactoryEditDTO;
import com.velvavia.project.yxr.pojos.dto.factory.RecoveryFactoryMonthEditDTO;
import com.velvavia.project.yxr.pojos.dto.factory.RecoveryFactoryUnivalentEditDTO;
import com.velvavia.project.yxr.pojos.vo.factory.FactoryMonthPageVo;
import com.velvavia.project.yxr.pojos.vo.factory.RecoveryFactoryPageVo;
import com.velvavia.project.yxr.pojos.vo.visual.FactoryCountMonthVo;
import com.velvavia.project.yxr.pojos.vo.visual.FactoryUnivalentVo;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class YxrRecoveryFactoryService extends ServiceImpl<YxrRecoveryFactoryMapper, YxrRecoveryFactory> {

    /**
     * Mapper for the per-month unit-price rows; editUnivalent keeps one live row per factory and
     * month.
     */
    @Resource
    YxrRecoveryFactoryUnivalentMapper factoryUnivalentMapper;

    /**
     * Mapper for the per-month recovery rows holding money and num.
     */
    @Resource
    YxrRecoveryFactoryMonthMapper yxrRecoveryFactoryMonthMapper;

    /**
     * 删除厂家信息
     *
     * @param id 厂家id
     */
    public void del(String id) {
        // Soft delete guarded by is_deleted = 0, so repeating it changes nothing.
        this.update(new UpdateWrapper<YxrRecoveryFactory>().eq("id", id).eq("is_deleted", 0).set("is_deleted", 1));
    }

    /**
     * 回收厂家分页
     *
     * @param page   分页对象
     * @param dto    参数
     * @param userId 用户id
     */
    public void factoryPage(Page<RecoveryFactoryPageVo> page, AddressPageDTO dto, String userId) {
        TQueryWrapper<YxrRecoveryFactory> wrapper = new TQueryWrapper<>();
        // Columns carry the yrf prefix because the custom factoryPage query refers to the factory
        // table by that alias.
        wrapper.eq("yrf.is_deleted", 0);
        wrapper.eqNotEmpty("yrf.operator_id", dto.getOperatorId());
        wrapper.eqNotEmptyLike("yrf.address", dto.getAddress());
        wrapper.eqNotEmptyLike("yrf.detail_address", dto.getDetailAddress());
        wrapper.orderByDesc("yrf.create_time");
        dto.likeColumns(wrapper, "yrf.name","yrf.phone");
        DateTime date = DateUtil.date();
        // The current date is formatted twice, as yyyy-MM and yyyy, and both strings go to the
        // mapper query alongside the wrapper and page.
        baseMapper.factoryPage(wrapper, page, DateUtil.format(date, "yyyy-MM"),DateUtil.format(date, "yyyy"));
    }

    /**
     * 厂家月度数据分页，月份为空时取当前月
     *
     * @param page 分页对象
     * @param dto  参数
     * @param id   用户id
     */
    public void factoryMonthPage(Page<FactoryMonthPageVo> page, AddressPageDTO dto, String id) {
        // An empty month is replaced by the current yyyy-MM. The DTO itself is changed, so the
        // caller sees the default afterwards.
        if (StrUtil.isEmpty(dto.getMonth())) {
            dto.setMonth(DateUtil.format(DateUtil.date(), "yyyy-MM"));
        }
        TQueryWrapper<YxrRecoveryFactory> wrapper = new TQueryWrapper<>();
        wrapper.eq("yrf.is_deleted", 0);
        wrapper.eqNotEmpty("yrf.operator_id", dto.getOperatorId());
        wrapper.orderByDesc("yrf.create_time");
        dto.likeColumns(wrapper, "yrf.name");
        // The year is derived by parsing the month as yyyy-MM and formatting it as yyyy. Hutool
        // throws if the month does not parse with that pattern.
        baseMapper.factoryMonthPage(wrapper, page, dto.getMonth(),DateUtil.format(DateUtil.parse(dto.getMonth(), "yyyy-MM"), "yyyy"));
    }

    /**
     * 编辑厂家信息
     *
     * @param dto    参数
     * @param userId 登录用户id
     */
    public void edit(RecoveryFactoryEditDTO dto, String userId) {
        // Properties are copied onto a new entity, so a DTO with an id updates that factory, and
        // one without an id inserts a new one.
        YxrRecoveryFactory yxrRecoveryFactory = BeanUtil.copyProperties(dto, YxrRecoveryFactory.class);
        this.saveOrUpdate(yxrRecoveryFactory);
    }

    /**
     * 编辑或添加厂家单价
     *
     * @param dto 厂家参数
     */
    public void editUnivalent(RecoveryFactoryUnivalentEditDTO dto, String userId) {
        //查询是否存在
        YxrRecoveryFactoryUnivalent yxrRecoveryFactoryUnivalent = factoryUnivalentMapper.selectOne(new QueryWrapper<YxrRecoveryFactoryUnivalent>().eq("is_deleted", 0).eq("month", dto.getMonth()).eq("factory_id", dto.getFactoryId()));
        // selectOne is not limited here, so two live rows for the same factory and month would
        // make it throw. Otherwise a missing row is inserted and an existing one only has its
        // price replaced.
        if (yxrRecoveryFactoryUnivalent == null) {
            yxrRecoveryFactoryUnivalent = new YxrRecoveryFactoryUnivalent();
            yxrRecoveryFactoryUnivalent.setFactoryId(dto.getFactoryId());
            yxrRecoveryFactoryUnivalent.setMonth(dto.getMonth());
            yxrRecoveryFactoryUnivalent.setUnivalent(dto.getUnivalent());
            factoryUnivalentMapper.insert(yxrRecoveryFactoryUnivalent);
        } else {
            yxrRecoveryFactoryUnivalent.setUnivalent(dto.getUnivalent());
            factoryUnivalentMapper.updateById(yxrRecoveryFactoryUnivalent);
        }
    }

    /**
     * 厂家每月单价分页
     *
     * @param page   分页参数
     * @param dto    参数
     * @param userId 登录参数
     */
    public void univalentPage(Page<YxrRecoveryFactoryUnivalent> page, IdPageDTO dto, String userId) {
        TQueryWrapper<YxrRecoveryFactoryUnivalent> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eqNotEmpty("factory_id", dto.getId());
        // Newest month first; rows of the same month are ordered by creation time, newest first.
        wrapper.orderByDesc("month").orderByDesc("create_time");
        dto.likeColumns(wrapper, "month");
        factoryUnivalentMapper.selectPage(page, wrapper);
    }

    /**
     * 删除每月单价
     *
     * @param id 每月单价id
     */
    public void delUnivalent(String id) {
        // With a null entity, only the set clause of the wrapper is written, flagging the live row
        // with this id.
        factoryUnivalentMapper.update(null, new UpdateWrapper<YxrRecoveryFactoryUnivalent>().eq("is_deleted", 0).eq("id", id).set("is_deleted", 1));
    }

    /**
     * 通过运营商id查询厂家
     *
     * @param operatorId 运营商id
     * @return YxrRecoveryFactory
     */
    public YxrRecoveryFactory byOperatorId(String operatorId) {
        TQueryWrapper<YxrRecoveryFactory> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("operator_id", operatorId);
        // Returns one live factory for the operator. With no ordering, which factory comes back
        // when there are several is unspecified.
        wrapper.last("limit 1");
        return getOne(wrapper);
    }

    /**
     * 通过月份读取厂家单价
     *
     * @param month     月份
     * @param factoryId 厂家id
     * @return YxrRecoveryFactoryUnivalent
     */
    public YxrRecoveryFactoryUnivalent byMonth(String month, String factoryId) {
        TQueryWrapper<YxrRecoveryFactoryUnivalent> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("factory_id", factoryId);
        wrapper.eq("month", month);
        wrapper.last("limit 1");
        return factoryUnivalentMapper.selectOne(wrapper);
    }


    /**
     * 统计运营商底下各个厂家的每月单价
     *
     * @param operatorId 运营商id
     * @param address    地址
     * @param startTime  开始月份
     * @param endTime    结束月份
     * @return List<FactoryCountMonthVo>
     */
    public List<FactoryCountMonthVo> countFactoryUnivalent(String operatorId, String address, DateTime startTime, DateTime endTime) {
        // 列表
        List<FactoryCountMonthVo> list = new LinkedList<>();
        // 运营商的厂家
        TQueryWrapper<YxrRecoveryFactory> wrapper = new TQueryWrapper<>();
        wrapper.eq("yrf.is_deleted", 0);
        wrapper.eqNotEmptyLike("yrf.address", address);
        wrapper.eqNotEmpty("yrf.operator_id", operatorId);
        wrapper.orderByDesc("yrf.create_time");
        // selList is a custom mapper query, hence the yrf-prefixed columns above.
        List<YxrRecoveryFactory> yxrRecoveryFactories = baseMapper.selList(wrapper);
        for (YxrRecoveryFactory yxrRecoveryFactory : yxrRecoveryFactories) {
            FactoryCountMonthVo factoryCountMonthVo = new FactoryCountMonthVo();
            TQueryWrapper<YxrRecoveryFactoryUnivalent> queryWrapper = new TQueryWrapper<>();
            queryWrapper.eq("is_deleted", 0);
            queryWrapper.eq("factory_id", yxrRecoveryFactory.getId());
            // The between range is inclusive, and the rows come back in ascending month order.
            queryWrapper.between("month", startTime, endTime);
            queryWrapper.orderByAsc("month");
            List<FactoryUnivalentVo> factoryUnivalentVos = factoryUnivalentMapper.selList(queryWrapper);
            List<FactoryUnivalentVo> univalentVos = new LinkedList<>();
            // With the reset flag set, Hutool counts whole months between the two dates. Example:
            // a start in month M and an end in M+3 give 3.
            int monthCount = Math.toIntExact(DateUtil.betweenMonth(startTime, endTime, true));
            // Offsets run from 1 to monthCount, so the series covers the months after startTime
            // through endTime and leaves out the start month itself. For start M and end M+3 it
            // yields M+1, M+2 and M+3.
            for (int i = 0; i < monthCount; i++) {
                FactoryUnivalentVo factoryUnivalentVo = new FactoryUnivalentVo();
                // "0" is the default for any month with no price row.
                factoryUnivalentVo.setUnivalent("0");
                String time = DateUtil.format(DateUtil.offsetMonth(startTime, i + 1), "MM");
                String yearMonth = DateUtil.format(DateUtil.offsetMonth(startTime, i + 1), "yyyy-MM");
                if (CollUtil.isNotEmpty(factoryUnivalentVos)) {
                    // 查找当前月的单价
                    FactoryUnivalentVo one = CollUtil.findOne(factoryUnivalentVos, vo -> DateUtil.format(DateUtil.parse(vo.getMonth(), "yyyy-MM"), "yyyy-MM").equals(yearMonth));
                    if (one != null) {
                        // 当前月有数据则用当前月单价，没有则为0
                        factoryUnivalentVo.setUnivalent(one.getUnivalent());
                    }
                }
                // A leading zero is stripped: "03" becomes "3", while "10" to "12" do not start
                // with 0 and are kept. For 01 to 09 the zero being replaced is the only one, so
                // only it goes.
                factoryUnivalentVo.setMonth(StrUtil.startWith(time, "0") ? time.replace("0", "") : time);
                univalentVos.add(factoryUnivalentVo);
            }
            factoryCountMonthVo.setName(yxrRecoveryFactory.getName());
            factoryCountMonthVo.setFactoryUnivalentVos(univalentVos);
            list.add(factoryCountMonthVo);
        }
        return list;
    }

    /**
     * 删除每月回收量
     *
     * @param id 回收量id
     */
    public void delMonth(String id) {
        // No is_deleted condition here, so deleting an already deleted row still runs and
        // refreshes update_time.
        yxrRecoveryFactoryMonthMapper.update(null, new UpdateWrapper<YxrRecoveryFactoryMonth>().set("is_deleted", 1).set("update_time", DateUtil.date()).eq("id", id));
    }


    /**
     * 编辑或添加厂家每月回收量
     *
     * @param dto 厂家参数
     */
    public void editMonth(RecoveryFactoryMonthEditDTO dto, String userId) {
        //查询是否存在
        YxrRecoveryFactoryMonth yxrRecoveryFactoryMonth = yxrRecoveryFactoryMonthMapper.selectOne(new QueryWrapper<YxrRecoveryFactoryMonth>().eq("is_deleted", 0).eq("month", dto.getMonth()).eq("factory_id", dto.getFactoryId()));
        // selectOne is unlimited, so two live rows for the same factory and month would make it
        // throw. A missing row is inserted; an existing one has money and num replaced.
        if (yxrRecoveryFactoryMonth == null) {
            yxrRecoveryFactoryMonth = new YxrRecoveryFactoryMonth();
            yxrRecoveryFactoryMonth.setFactoryId(dto.getFactoryId());
            yxrRecoveryFactoryMonth.setMonth(dto.getMonth());
            // Money and num arrive as strings. new BigDecimal and Integer.valueOf throw
            // NumberFormatException on non-numeric text, for example a decimal such as "2.5" for
            // num.
            yxrRecoveryFactoryMonth.setMoney(new BigDecimal(dto.getMoney()));
            yxrRecoveryFactoryMonth.setNum(Integer.valueOf(dto.getNum()));
            yxrRecoveryFactoryMonthMapper.insert(yxrRecoveryFactoryMonth);
        } else {
            yxrRecoveryFactoryMonth.setMoney(new BigDecimal(dto.getMoney()));
            yxrRecoveryFactoryMonth.setNum(Integer.valueOf(dto.getNum()));
            yxrRecoveryFactoryMonthMapper.updateById(yxrRecoveryFactoryMonth);
        }
    }

    /**
     * 厂家每月回收量分页
     *
     * @param page   分页参数
     * @param dto    参数
     * @param userId 登录参数
     */
    public void monthPage(Page<YxrRecoveryFactoryMonth> page, IdPageDTO dto, String userId) {
        TQueryWrapper<YxrRecoveryFactoryMonth> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eqNotEmpty("factory_id", dto.getId());
        // Newest month first; ties are ordered by creation time, newest first.
        wrapper.orderByDesc("month").orderByDesc("create_time");
        dto.likeColumns(wrapper, "month");
        yxrRecoveryFactoryMonthMapper.selectPage(page, wrapper);
    }

}
