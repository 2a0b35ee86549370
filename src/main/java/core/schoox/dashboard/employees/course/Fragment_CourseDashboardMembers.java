package core.schoox.dashboard.employees.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import core.schoox.R;
import core.schoox.dashboard.employees.member.course.ViewModel_MemberDashboardCourses;
import core.schoox.dashboard.employees.tools.course.Activity_DashboardCourseTools;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the members of one course, page by page. The list is fetched through
 * OnMemberListInteractionListener, and the results come back through updateData.
 */
public class Fragment_CourseDashboardMembers extends Fragment implements Adapter_CourseDashboardMembers.OnEmployeeSelectedListener {
    /**
     * requestEdit treats this result code as a successful edit and reloads the list in response.
     */
    public static final int RESULT_CODE_EDIT_SUCCESS = 200;
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String DIALOG_MEMBER_DASHBOARD_COURSE_ACTIONS_TAG = "Dialog_MemberDashboardCourseOptions";
    private static final String SINGLE_SELECTION = "singleSelection";
    private static final int VISIBILITY_THRESHOLD = 5;
    private int acadId;
    private Adapter_CourseDashboardMembers adapter;
    private ImageButton backButton;
    private int courseId;
    private ImageView decor;
    private boolean doLoadMore;
    private RelativeLayout headerRelative;
    private List<S_Member> list;
    private OnMemberListInteractionListener listener;
    private ProgressBar loadingBar;
    private Context mContext;
    private int mColumnCount = 1;
    private TextView name;
    private Button noMember;
    private RecyclerView recyclerView;
    private List<S_Member> selectedEmployees;
    private boolean tabletMode;
    private View view;
    private ViewModel_MemberDashboardCourses viewModel;

    // Método para cargar más miembros
    private void loadMore(int offset) {
        // Verificar si el adaptador no está cargando y si se debe cargar más
        if (!this.adapter.isLoading() && this.doLoadMore) {
            // Activar el modo de carga en el adaptador y notificar el cambio
            this.adapter.setLoading(true);
            // Notifying here is what shows the loader row, because setLoading does not refresh the
            // adapter by itself.
            this.adapter.notifyDataSetChanged();
            // Cargar más datos a través del listener pasando la unidad y tipo necesarios
            this.listener.onLoadMore(this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type", -1), offset);
        }
    }

    // Constructor vacío necesario para inicializar el fragmento
    public Fragment_CourseDashboardMembers() {
    }

    // Método de fábrica para crear una nueva instancia del fragmento con parámetros específicos
    public static Fragment_CourseDashboardMembers newInstance(int columnCount, boolean showHeader, S_ManageUnit unit, int type, List<S_Member> selectedEmployees, boolean singleSelection, OnMemberListInteractionListener listener, int courseId, boolean tabletMode, int acadId) {
        // selectedEmployees and listener are plain fields, not arguments, so they are lost when
        // the system recreates the fragment. Only the Bundle survives; onSaveInstanceState and
        // onAttach restore these two.
        Fragment_CourseDashboardMembers fragment = new Fragment_CourseDashboardMembers();
        // Guardar los miembros seleccionados y el listener
        fragment.selectedEmployees = selectedEmployees;
        fragment.listener = listener;
        // Establecer los argumentos para la nueva instancia del fragmento
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type", type);
        args.putBoolean("showHeader", showHeader);
        args.putSerializable("unit", unit);
        args.putBoolean(SINGLE_SELECTION, singleSelection);
        args.putInt("courseId", courseId);
        args.putBoolean("tabletMode", tabletMode);
        args.putInt("acadId", acadId);

        fragment.setArguments(args);
        return fragment;
    }

    // Sobrescribir para obtener la visibilidad del fragmento
    @Override
    public boolean getUserVisibleHint() {
        // Each time the hint is queried, the list is refreshed as a side effect. Any failure is
        // logged, so the base value is still returned.
        try {
            // Si el recyclerView y el adaptador no son nulos, notificar los cambios
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                ((Adapter_CourseDashboardMembers) recyclerView.getAdapter()).notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Loguear cualquier excepción que ocurra
            Utils.log(e);
        }
        return super.getUserVisibleHint();
    }

    // Método para notificar cambios al adaptador si el recyclerView existe
    public void notifyChanges() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ((Adapter_CourseDashboardMembers) recyclerView.getAdapter()).notifyDataSetChanged();
        }
    }

    // Método llamado cuando se crea la actividad, se invoca desde el listener
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Si no hay savedInstanceState, se realiza la primera llamada
        if (savedInstanceState == null || (this.adapter == null && this.listener != null)) {
            // The first load runs when there is no saved state, or on a restore when this instance
            // has no adapter yet and a listener is set. showHeader selects the overload that also passes the unit and
            // its type.
            if (getArguments().getBoolean("showHeader")) {
                listener.onFirstCall(this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type"));
                return;
            }
            listener.onFirstCall(this);
        }
    }

    // Método llamado cuando el fragmento es adjuntado a una actividad
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.log("onAttach");
        this.mContext = context;
        // Si el padre implementa OnMemberListInteractionListener, asignarlo al listener
        Fragment parent = getParentFragment();
        if (parent != null && !(parent instanceof OnMemberListInteractionListener)) {
            // Inside a unit or job list, which is no listener, the listing that holds that list
            // is asked instead.
            parent = parent.getParentFragment();
        }
        if (parent instanceof OnMemberListInteractionListener) {
            // A parent fragment (or the parent's parent) that implements the listener replaces
            // the one given to newInstance, so a recreated fragment has it again.
            this.listener = (OnMemberListInteractionListener) parent;
        }
    }

    // Método llamado cuando el fragmento se está creando
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.log("onCreate");

        // Restaurar los empleados seleccionados si hay un savedInstanceState
        if (savedInstanceState != null) {
            // Matches the "selected" key written in onSaveInstanceState.
            this.selectedEmployees = (ArrayList) savedInstanceState.getSerializable("selected");
        }

        // Inicializar variables con los argumentos del fragmento
        if (getArguments() != null) {
            this.mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            this.courseId = getArguments().getInt("courseId", 0);
            this.tabletMode = getArguments().getBoolean("tabletMode", false);
            this.acadId = getArguments().getInt("acadId", 0);
        }
        // The receiver is registered here and unregistered in onDetach. Both calls use the
        // application instance, so they reach the same manager.
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).registerReceiver(courseLecturesReceiver, new IntentFilter("UpdateCourseProgress"));
    }

    // Método que infla el layout del fragmento y configura elementos de UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.log("onCreateView");
        // Inflar el layout del fragmento
        this.view = inflater.inflate(R.layout.fragment_share_with_header_dashboard, container, false);

        // Obtener el ViewModel
        this.viewModel = new ViewModelProvider(this).get(ViewModel_MemberDashboardCourses.class);

        // Encuentra la vista del encabezado y lo muestra u oculta según el argumento
        this.headerRelative = (RelativeLayout) this.view.findViewById(R.id.header);
        if (getArguments().getBoolean("showHeader")) {
            this.headerRelative.setVisibility(View.VISIBLE);
            // Obtiene el botón de regreso y el TextView para el nombre
            this.backButton = (ImageButton) this.view.findViewById(R.id.back_button);
            this.name = (TextView) this.view.findViewById(R.id.name);
            this.name.setText(((S_ManageUnit) getArguments().getSerializable("unit")).getTitle());

            // Pone el ícono adecuado dependiendo del tipo de unidad
            this.decor = (ImageView) this.view.findViewById(R.id.decor);
            // Type 2 gets the job icon; every other type gets the unit icon.
            if (getArguments().getInt("type") == 2) {
                this.decor.setImageResource(R.drawable.job_indicator_phone);
            } else {
                this.decor.setImageResource(R.drawable.unit_indicator_phone);
            }
        } else {
            this.headerRelative.setVisibility(View.GONE);
        }

        // Inicializa el ProgressBar y el Button de "No hay miembros"
        this.loadingBar = (ProgressBar) this.view.findViewById(R.id.loading_bar);
        this.noMember = (Button) this.view.findViewById(R.id.no_members);
        this.noMember.setVisibility(View.GONE);
        this.loadingBar.setVisibility(View.VISIBLE);

        // Obtiene el RecyclerView y lo configura con un LinearLayoutManager
        this.recyclerView = (RecyclerView) this.view.findViewById(R.id.list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // Añade el listener para cargar más elementos cuando se llega al final de la lista
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = linearLayoutManager.getItemCount();
                // onScrolled fires repeatedly during a scroll. The isLoading checks here and in
                // loadMore keep only one page request in flight. The count passed on is echoed
                // back to updateData as offset, where only 0 means a first page.
                if (totalItemCount <= linearLayoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD && !Fragment_CourseDashboardMembers.this.adapter.isLoading()) {
                    Fragment_CourseDashboardMembers.this.loadMore(totalItemCount);
                }
            }
        });
        return this.view;
    }

    // Método llamado cuando el fragmento se separa de la actividad
    @Override
    public void onDetach() {
        super.onDetach();
        // Quitar el listener
        this.listener = null;
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).unregisterReceiver(courseLecturesReceiver);
    }

    // Método llamado cuando se selecciona un empleado en el adaptador
    @Override
    public void onEmployeeToolsSelected(S_Member employee) {
        Bundle data = new Bundle();
        // courseId is held as an int but is sent as a long extra.
        data.putLong("courseId", this.courseId);
        data.putLong("userId", employee.getId());
        data.putBoolean("isArchived", employee.isArchived());
        data.putString("preselectedTab", null);
        // Inicia la nueva actividad para manejar el empleado seleccionado
        Intent intent = new Intent(getActivity(), Activity_DashboardCourseTools.class);
        intent.putExtras(data);
        // The result comes back to requestEdit, which reloads the list on
        // RESULT_CODE_EDIT_SUCCESS.
        requestEdit.launch(intent);
    }

    // Método llamado cuando el fragmento entra en pausa, para ocultar el diálogo si aplica
    @Override
    public void onPause() {
        super.onPause();
        // Ocultar el diálogo de opciones si se está mostrando
        if (getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_MEMBER_DASHBOARD_COURSE_ACTIONS_TAG) != null) {
            ((BottomSheetDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_MEMBER_DASHBOARD_COURSE_ACTIONS_TAG)).dismiss();
        }
    }

    // Guarda la instancia del estado del fragmento, manteniendo la lista de empleados seleccionados
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // selectedEmployees is cast to Serializable, so it must be a serializable list such as
        // ArrayList.
        outState.putSerializable("selected", (Serializable) this.selectedEmployees);
    }

    // Método llamado cuando el fragmento comienza a estar visible
    @Override
    public void onStart() {
        super.onStart();
        // Si el encabezado existe, configura el clic en el encabezado
        if (this.headerRelative != null) {
            // The header and the back button both ask the listener to remove this fragment's unit
            // or job employees. The click listeners are reattached on every onStart.
            this.headerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    Fragment_CourseDashboardMembers.this.listener.removeUnitOrJobEmployees(Fragment_CourseDashboardMembers.this, Fragment_CourseDashboardMembers.this.getArguments().getInt("type"));
                }
            });
        }

        // Si el botón de regreso está presente, configura el clic para eliminar la unidad seleccionada
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    Fragment_CourseDashboardMembers.this.listener.removeUnitOrJobEmployees(Fragment_CourseDashboardMembers.this, Fragment_CourseDashboardMembers.this.getArguments().getInt("type"));
                }
            });
        }
    }

    // Método para remover el fragmento actual
    public void remove() {
        try {
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    // Método para mostrar el spinner de carga
    public void showSpinner(boolean show) {
        // Hiding the spinner does not bring the list back; updateData decides whether the list or
        // the empty message is shown.
        if (show) {
            // Si se debe mostrar el spinner, ocultar el RecyclerView y el Button de "No hay miembros"
            this.recyclerView.setVisibility(View.GONE);
            this.noMember.setVisibility(View.GONE);
            // Mostrar la barra de carga
            this.loadingBar.setVisibility(View.VISIBLE);
            return;
        }
        // Si no, ocultar la barra de carga
        this.loadingBar.setVisibility(View.GONE);
    }

    // Método para actualizar los datos que se muestran en el RecyclerView
    public void updateData(List<S_Member> employees, boolean doLoadMore, boolean hasFilters, int offset) {
        // Si no hay empleados, mostrar un mensaje de error
        if (employees == null) {
            // A null list means the request failed, and paging stops. Only a first page
            // (offset 0) switches to the empty view, so a failed later page keeps the rows
            // already shown.
            Utils.showErrorCrouton(getActivity());
            this.doLoadMore = false;

            // Si la visibilidad es 0, ocultar el RecyclerView y mostrar el Button de "No hay miembros"
            if (offset == 0) {
                this.noMember.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
            } else {
                this.adapter.setLoading(false);
                this.adapter.notifyDataSetChanged();
            }
            return;
        }
        // Establecer si se debe cargar más
        this.doLoadMore = doLoadMore;
        // Si no hay adaptador, inicializarlo y asignarlo al RecyclerView
        if (this.adapter == null) {
            // The adapter is created on the first response, so it is null until then.
            this.adapter = new Adapter_CourseDashboardMembers();
            this.recyclerView.setAdapter(this.adapter);
        }
        // Si hay empleados, ocultar el mensaje de "No hay miembros" y mostrar el RecyclerView
        if (!employees.isEmpty()) {
            this.noMember.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
            this.adapter.setLoading(false);
            // Si es la primera carga, establecer la lista de empleados seleccionados
            if (offset == 0) {
                // The first page adopts the passed list itself. Later pages are appended into it,
                // which also changes the list the adapter holds. For example, a first page of 20
                // followed by a page of 20 gives 40 rows. This requires that an earlier page left
                // a mutable, non-null list.
                this.selectedEmployees = employees;
            } else {
                this.selectedEmployees.addAll(employees);
            }
            // Actualizar los datos en el adaptador
            this.adapter.setData(getActivity(), this.selectedEmployees, this);
            return;
        }
        // An empty page ends paging, so scrolling stops requesting more.
        this.doLoadMore = false;
        // Si no hay empleados y la visibilidad es 0, mostrar el mensaje de "No hay miembros"
        if (offset == 0) {
            this.noMember.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            String mobileText;
            // Si no hay filtros, mostrar un mensaje diferente
            if (!hasFilters) {
                mobileText = Utils.getMobileText("No employees found");
                this.noMember.setText(mobileText);
                return;
            }
            mobileText = Utils.getMobileText("Please use search or filters to find team members");
            this.noMember.setText(mobileText);
            return;
        }
        // Si no es la primera carga, solo notificar al adaptador sobre los cambios
        this.adapter.setLoading(false);
        this.adapter.notifyDataSetChanged();
    }

    // Interface para manejar las interacciones con los miembros en la lista
    public interface OnMemberListInteractionListener extends Serializable {
        void onEmployeeSelected(S_Member employee);

        void onFirstCall(Fragment_CourseDashboardMembers fragment);

        void onFirstCall(Fragment_CourseDashboardMembers fragment, S_ManageUnit unit, int type);

        void onLoadMore(Fragment_CourseDashboardMembers fragment, S_ManageUnit unit, int type, int offset);

        void onNewSize(int size);

        void removeUnitOrJobEmployees(Fragment_CourseDashboardMembers fragment, int type);
    }

    /**
     * The launcher is registered in a field initializer so that it exists before the fragment is
     * created, as the Activity Result API requires. A successful edit reloads through the overload
     * that takes no unit.
     */
    ActivityResultLauncher requestEdit = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_CODE_EDIT_SUCCESS) {
                listener.onFirstCall(Fragment_CourseDashboardMembers.this);
            }
        }
    });

    /**
     * Expects a "progress" string and a "memberId" long extra. A missing memberId reads as 0.
     */
    private BroadcastReceiver courseLecturesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.log("courseLecturesReceiver");

            String progressCourse = intent.getStringExtra("progress");
            long id = intent.getLongExtra("memberId", 0);

            Utils.log(progressCourse + " " + courseId);
            Adapter_CourseDashboardMembers adapter = Fragment_CourseDashboardMembers.this.adapter;
            if (adapter != null) {
                adapter.updateItemProgress(id, progressCourse);
            }
        }
    };
}
