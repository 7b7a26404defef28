/*
 * Shows the category list, with a floating add button and a dialog for adding or editing a
 * category. The screen collects the view model's category flow and keeps two pieces of UI state:
 * the category being edited and whether the form is open. Each card writes both of these to open
 * the form for its category. The add button clears the edited category before opening the form.
 * The dialog reads that category once, when it first appears. Its save button and the card buttons
 * send changes back through the view model.
 */
package com.velvifen.lakesidekitchen.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.rounded.Category
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvifen.lakesidekitchen.data.local.entity.CategoryEntity
import com.velvifen.lakesidekitchen.ui.components.EmptyState
import com.velvifen.lakesidekitchen.ui.components.AppCard
import com.velvifen.lakesidekitchen.ui.components.SectionTitle
import com.velvifen.lakesidekitchen.ui.components.StatusPill
import com.velvifen.lakesidekitchen.ui.components.screenPadding
import com.velvifen.lakesidekitchen.ui.viewmodel.AppViewModel

@Composable
fun CategoriesScreen(viewModel: AppViewModel) {
    val categories by viewModel.categories.collectAsState()
    // Held as a MutableState object, not only through a delegate, so the same instance can be
    // handed to each card, and a card's write shows up here.
    val editingState = remember { mutableStateOf<CategoryEntity?>(null) }
    var editing by editingState
    // Shared with the cards in the same way as editingState, so a card tap can open the dialog.
    val showFormState = remember { mutableStateOf(false) }
    var showForm by showFormState

    Scaffold(
        floatingActionButton = {
            FloatingActionButton(
                onClick = {
                    editing = null
                    showForm = true
                },
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary
            ) { Icon(Icons.Default.Add, "Add category") }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = screenPadding),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            item { SectionTitle("Categories", "Keep spending buckets simple, searchable, and future-proof.") }
            // The empty state goes after the title, so the heading stays visible when the list has
            // no rows.
            if (categories.isEmpty()) item { EmptyState(Icons.Rounded.Category, "No categories yet", "Create expense buckets before staff starts recording payments.") }
            // Keying by id lets Compose keep each card's identity when categories are reordered,
            // added or toggled.
            items(categories, key = { it.id }) { category ->
                AppCard { CategoriesCardContent(category, viewModel, editingState, showFormState) }
            }
            // Extra space below the last card so it can scroll up past the floating add button.
            item { Spacer(Modifier.height(72.dp)) }
        }
    }

    // The dialog leaves composition when it closes, so its remembered fields start fresh each time
    // it opens. A null editing value means the dialog adds a new category.
    if (showForm) {
        CategoryDialog(
            item = editing,
            viewModel = viewModel,
            onDismiss = { showForm = false }
        )
    }
}

/**
 * The category card body, shared by CategoriesScreen and CategoriesItemContent. Tapping it opens the
 * edit form for this category.
 */
@Composable
internal fun CategoriesCardContent(
    category: CategoryEntity,
    viewModel: AppViewModel,
    editing: MutableState<CategoryEntity?>,
    showForm: MutableState<Boolean>
) {
    // Both state writes happen in one click handler. The next recomposition therefore sees this
    // category and the open flag together.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { editing.value = category; showForm.value = true },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(category.name, fontWeight = FontWeight.Bold, fontSize = 18.sp)
            Spacer(Modifier.height(5.dp))
            // Only the exact value 1 reads as Active. For example, 0 or 2 both show Inactive.
            StatusPill(if (category.is_active == 1) "Active" else "Inactive")
        }
        Row {
            // toggleCategory flips the flag; any value other than 1 counts as
            // inactive and becomes 1.
            IconButton(onClick = { viewModel.toggleCategory(category) }) {
                Icon(Icons.Default.Check, "Toggle active", tint = MaterialTheme.colorScheme.secondary)
            }
            // Passes the category's own id and name with 0 as the active flag. This is the same
            // call the dialog makes when its switch is off.
            IconButton(onClick = { viewModel.saveCategory(category.id, category.name, 0) }) {
                Icon(Icons.Default.Delete, "Deactivate", tint = MaterialTheme.colorScheme.error)
            }
        }
    }
}

@Composable
private fun CategoryDialog(item: CategoryEntity?, viewModel: AppViewModel, onDismiss: () -> Unit) {
    // Seeded from the item only on first composition. Later changes to item while the dialog stays
    // open do not reset the field.
    var name by remember { mutableStateOf(item?.name.orEmpty()) }
    // The comparison is against 0, so a null item gives true and new categories start active. An
    // existing value such as 2 also shows the switch on. Saving then writes 1 or 0.
    var active by remember { mutableStateOf(item?.is_active != 0) }
    // Save passes item?.id, which is null when adding, together with the name exactly as typed. It
    // then closes the dialog through onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (item == null) "Add Category" else "Edit Category") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                Text(
                    "Use clear names staff will recognize while recording expenses.",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
                    style = MaterialTheme.typography.bodySmall
                )
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text("Category name") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                    Column {
                        Text("Active", fontWeight = FontWeight.SemiBold)
                        Text(
                            "Show this category in expense forms",
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // Only changes local state. Nothing is stored until Save is pressed.
                    Switch(checked = active, onCheckedChange = { active = it })
                }
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    viewModel.saveCategory(item?.id, name, if (active) 1 else 0)
                    onDismiss()
                }
            ) { Text("Save") }
        },
        dismissButton = { OutlinedButton(onClick = onDismiss) { Text("Cancel") } }
    )
}
