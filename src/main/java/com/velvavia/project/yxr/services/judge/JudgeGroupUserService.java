/*
 * A plain MyBatis-Plus service for judge-group member rows. JudgeGroupService uses its getOne,
 * saveOrUpdate, update and mapper paging query.
 */
package com.velvavia.project.yxr.services.judge;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.mapper.YxrJudgeGroupUserMapper;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeGroupUser;

import org.springframework.stereotype.Service;

@Service
public class JudgeGroupUserService extends ServiceImpl<YxrJudgeGroupUserMapper, YxrJudgeGroupUser> {
}
