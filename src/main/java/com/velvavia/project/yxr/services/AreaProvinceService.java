/*
 * Manages a three-level area tree of provinces, cities and districts, where each city or district
 * row points to its parent through a parent id. Rows are soft-deleted by setting is_deleted to 1,
 * and every lookup and list filters on is_deleted = 0. The list methods filter children by parent
 * and then re-sort in memory. addSsq takes a "province-city-district" string and walks down the
 * levels, reusing or creating a row at each level and passing each level's id to the next as its
 * parent.
 */
package com.velvavia.project.yxr.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.pinyin.PinyinUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.project.yxr.mapper.CoreAreaCityMapper;
import com.velvavia.project.yxr.mapper.CoreAreaDistrictMapper;
import com.velvavia.project.yxr.mapper.CoreAreaProvinceMapper;
import com.velvavia.project.yxr.pojos.dao.CoreAreaCity;
import com.velvavia.project.yxr.pojos.dao.CoreAreaDistrict;
import com.velvavia.project.yxr.pojos.dao.CoreAreaProvince;
import com.velvavia.project.yxr.pojos.dto.province.CityEditDTO;
import com.velvavia.project.yxr.pojos.dto.province.DistrictEditDTO;
import com.velvavia.project.yxr.pojos.dto.province.ProvinceEditDTO;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class AreaProvinceService extends ServiceImpl<CoreAreaProvinceMapper, CoreAreaProvince> {

    @Resource
    CoreAreaCityMapper coreAreaCityMapper;
    @Resource
    CoreAreaDistrictMapper coreAreaDistrictMapper;


    /**
     * The stream sort replaces the SQL create-time order, so the result is ordered by pinyin.
     * Every row needs a non-null pinyin, because Comparator.comparing cannot compare a null key.
     */
    public List<CoreAreaProvince> selList() {
        final TLambdaQueryWrapper<CoreAreaProvince> wrapper = new TLambdaQueryWrapper<>();
        wrapper.eq(CoreAreaProvince::getIsDeleted, 0);
        wrapper.orderByDesc(CoreAreaProvince::getCreateTime);
        final List<CoreAreaProvince> coreAreaProvinces = this.baseMapper.selectList(wrapper);
        return coreAreaProvinces.stream().sorted(Comparator.comparing(CoreAreaProvince::getPinyin)).collect(Collectors.toList());
    }

    /**
     * Only cities whose parent equals the given province id are returned, sorted by pinyin in the
     * same way as provinces.
     */
    public List<CoreAreaCity> selCityList(String province) {
        final TLambdaQueryWrapper<CoreAreaCity> wrapper = new TLambdaQueryWrapper<>();
        wrapper.eq(CoreAreaCity::getIsDeleted, 0);
        wrapper.eq(CoreAreaCity::getParent, province);
        wrapper.orderByDesc(CoreAreaCity::getCreateTime);
        final List<CoreAreaCity> coreAreaCities = coreAreaCityMapper.selectList(wrapper);
        return coreAreaCities.stream().sorted(Comparator.comparing(CoreAreaCity::getPinyin)).collect(Collectors.toList());
    }

    public List<CoreAreaDistrict> selDistrictList(String city) {
        final TLambdaQueryWrapper<CoreAreaDistrict> wrapper = new TLambdaQueryWrapper<>();
        wrapper.eq(CoreAreaDistrict::getIsDeleted, 0);
        wrapper.eq(CoreAreaDistrict::getParent, city);
        wrapper.orderByDesc(CoreAreaDistrict::getCreateTime);
        List<CoreAreaDistrict> coreAreaDistricts = coreAreaDistrictMapper.selectList(wrapper);
        // Districts are sorted by id instead of pinyin; districts created by addSsq are given no
        // pinyin.
        return coreAreaDistricts.stream().sorted(Comparator.comparing(DaoBase::getId)).collect(Collectors.toList());
    }

    public CoreAreaProvince byName(String name) {
        // The raw "limit 1" keeps getOne from failing when names repeat; the first row the
        // database returns wins, and null means no live match.
        return this.getOne(new QueryWrapper<CoreAreaProvince>().eq("is_deleted", 0).eq("name", name).last("limit 1"));
    }

    public CoreAreaCity byCityName(String cityName) {
        // Matches on name alone, not on parent, so a city name that exists under two provinces
        // returns whichever row comes first.
        return coreAreaCityMapper.selectOne(new QueryWrapper<CoreAreaCity>().eq("is_deleted", 0).eq("name", cityName).last("limit 1"));
    }

    public CoreAreaDistrict byDistrictName(String district) {
        return coreAreaDistrictMapper.selectOne(new QueryWrapper<CoreAreaDistrict>().eq("is_deleted", 0).eq("name", district).last("limit 1"));
    }

    public void provinceDel(String id) {
        final LambdaUpdateWrapper<CoreAreaProvince> aWrapper = new LambdaUpdateWrapper<>();
        // The is_deleted = 0 condition turns a repeat delete or an unknown id into an update of
        // zero rows. Cities pointing to this province are left unchanged.
        aWrapper.eq(CoreAreaProvince::getIsDeleted, 0).eq(CoreAreaProvince::getId, id);
        aWrapper.set(CoreAreaProvince::getIsDeleted, 1);
        this.update(aWrapper);
    }

    public void cityDel(String id) {
        final LambdaUpdateWrapper<CoreAreaCity> aWrapper = new LambdaUpdateWrapper<>();
        aWrapper.eq(CoreAreaCity::getIsDeleted, 0).eq(CoreAreaCity::getId, id);
        aWrapper.set(CoreAreaCity::getIsDeleted, 1);
        // A null entity means only the set clause is written, so is_deleted is the only column
        // changed.
        coreAreaCityMapper.update(null, aWrapper);
    }

    public void districtDel(String id) {
        final LambdaUpdateWrapper<CoreAreaDistrict> aWrapper = new LambdaUpdateWrapper<>();
        aWrapper.eq(CoreAreaDistrict::getIsDeleted, 0).eq(CoreAreaDistrict::getId, id);
        aWrapper.set(CoreAreaDistrict::getIsDeleted, 1);
        coreAreaDistrictMapper.update(null, aWrapper);
    }

    public void provinceEdit(ProvinceEditDTO dto) {
        final CoreAreaProvince coreAreaProvince = BeanUtil.copyProperties(dto, CoreAreaProvince.class);
        // Pinyin is recomputed as the full pinyin with no separator, for example a name read "bei
        // jing" becomes "beijing". saveOrUpdate inserts or updates depending on the id.
        coreAreaProvince.setPinyin(PinyinUtil.getPinyin(coreAreaProvince.getName(), ""));
        this.saveOrUpdate(coreAreaProvince);
    }

    public void cityEdit(CityEditDTO dto) {
        final CoreAreaCity coreAreaCity = BeanUtil.copyProperties(dto, CoreAreaCity.class);
        // Unlike provinceEdit, no pinyin is derived here. A non-empty id means update; an empty or
        // null id means insert.
        if (StrUtil.isNotEmpty(dto.getId())) {
            coreAreaCityMapper.updateById(coreAreaCity);
        } else {
            coreAreaCityMapper.insert(coreAreaCity);
        }
    }

    public void districtEdit(DistrictEditDTO dto) {
        final CoreAreaDistrict coreAreaDistrict = BeanUtil.copyProperties(dto, CoreAreaDistrict.class);
        // Follows the same id rule as cityEdit.
        if (StrUtil.isNotEmpty(dto.getId())) {
            coreAreaDistrictMapper.updateById(coreAreaDistrict);
        } else {
            coreAreaDistrictMapper.insert(coreAreaDistrict);
        }
    }

    public void addSsq(String address) {
        String[] split = address.split("-");
        // String.split drops trailing empty parts, so "A-B-" yields two parts and is rejected,
        // while "A-B-C-D" yields four and is also rejected.
        if (split.length != 3) {
            throw new ApiException("省市区按-分割只能存在三级");
        }
        // 省
        String shen = split[0];
        CoreAreaProvince coreAreaProvince = byName(shen);
        if (coreAreaProvince == null) {
            coreAreaProvince = new CoreAreaProvince();
            coreAreaProvince.setName(shen);
            String firstLetter = PinyinUtil.getFirstLetter(shen, "");
            // The first letters are joined with no separator, and the last one is dropped. For
            // example, initials "abc" are stored as "ab". An empty name part, as in "-B-C", gives
            // an empty string, and substring(0, -1) throws.
            coreAreaProvince.setPinyin(firstLetter.substring(0, firstLetter.length() - 1));
            // save fills in the generated id, which the city step below uses as the parent.
            this.save(coreAreaProvince);
        }
        // 市
        String shi = split[1];
        // The city is searched only within the resolved province, so a city with the same name
        // under a different province is not reused.
        CoreAreaCity coreAreaCity = coreAreaCityMapper.selectOne(new QueryWrapper<CoreAreaCity>().eq("is_deleted", 0).eq("name", shi).eq("parent", coreAreaProvince.getId()).last("limit 1"));
        if (coreAreaCity == null) {
            coreAreaCity = new CoreAreaCity();
            coreAreaCity.setName(shi);
            coreAreaCity.setParent(coreAreaProvince.getId());
            String firstLetter = PinyinUtil.getFirstLetter(shi, "");
            coreAreaCity.setPinyin(firstLetter.substring(0, firstLetter.length() - 1));
            cityInsert(coreAreaCity);
        } else {
            // The matched city already has this parent, so the value is unchanged, but updateById
            // still writes the row.
            coreAreaCity.setParent(coreAreaProvince.getId());
            cityUp(coreAreaCity);
        }
        // 区
        String qu = split[2];
        // The district is searched within the resolved city. A new district gets only a name and a
        // parent.
        CoreAreaDistrict coreAreaDistrict = coreAreaDistrictMapper.selectOne(new QueryWrapper<CoreAreaDistrict>().eq("is_deleted", 0).eq("name", qu).eq("parent", coreAreaCity.getId()).last("limit 1"));
        if (coreAreaDistrict == null) {
            CoreAreaDistrict newDistrict = new CoreAreaDistrict();
            newDistrict.setName(qu);
            newDistrict.setParent(coreAreaCity.getId());
            districtInsert(newDistrict);
        } else {
            coreAreaDistrict.setParent(coreAreaCity.getId());
            districtUp(coreAreaDistrict);
        }
    }

    public void cityInsert(CoreAreaCity coreAreaCity) {
        coreAreaCityMapper.insert(coreAreaCity);
    }

    public void districtInsert(CoreAreaDistrict coreAreaDistrict) {
        coreAreaDistrictMapper.insert(coreAreaDistrict);
    }

    public void cityUp(CoreAreaCity coreAreaCity) {
        coreAreaCityMapper.updateById(coreAreaCity);
    }

    public void districtUp(CoreAreaDistrict coreAreaDistrict) {
        coreAreaDistrictMapper.updateById(coreAreaDistrict);
    }

}
