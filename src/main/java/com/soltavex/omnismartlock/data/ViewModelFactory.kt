/*
 * Builds the app's ViewModels for ViewModelProvider, giving each the repository it needs.
 */
package com.soltavex.omnismartlock.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soltavex.map.viewmodel.RideViewModel
import com.soltavex.omnismartlock.ui.about.viewmodel.AboutViewModel
import com.soltavex.omnismartlock.ui.user.viewmodel.UserViewModel

class ViewModelFactory : ViewModelProvider.Factory {

    /**
     * The cast to T holds because each branch builds the very class it matched; any other class
     * throws IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        AboutViewModel::class.java -> AboutViewModel(AboutRepository())
        UserViewModel::class.java -> UserViewModel(UserRepository())
        RideViewModel::class.java -> RideViewModel()
        else -> throw IllegalArgumentException("Unknown ViewModel: ${modelClass.name}")
    } as T
}
