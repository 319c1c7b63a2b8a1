package com.velvavia.project.yxr.pojos.vo.clearing;

import lombok.Data;

/*
 * 描述：地区/运营方 出油排名
 */
@Data
public class RegionOilRankListVo {
    private String address;     //地区（按地区分组时）
    private String name;        //运营方名称（按运营方分组时）
    private String orgNum;      //商户数量
    private String deviceNum;   //设备数量
    private String oilNum;      //出油量
}
