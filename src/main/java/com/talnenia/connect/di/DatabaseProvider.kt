package com.talnenia.connect.di

import android.content.Context
import androidx.room.Room
import com.talnenia.connect.persistance.local.Database
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class DatabaseProvider(private val module: ModuleDefinition) : (ParameterList) -> Database
{
  // Main-thread queries are allowed. A schema version change with no migration wipes and recreates
  // the tables in talnenia.db. The parameters are ignored.
  override operator fun invoke(it: ParameterList): Database  = Room.databaseBuilder(module.koinContext.instanceRegistry.resolve<Context>(InstanceRequest("", Context::class, null, emptyParameterDefinition())), Database::class.java, "talnenia.db")
      .allowMainThreadQueries()
      .fallbackToDestructiveMigration()
      .build()
}
